// Stand-in for a missing outside library (DESede block engine), handing its work on to BouncyCastle.
package cn.org.bjca.a.b.c;

import org.bouncycastle.crypto.engines.DESedeEngine;

public class b extends DESedeEngine {
}
