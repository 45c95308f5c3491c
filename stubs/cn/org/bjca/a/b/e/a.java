// Stand-in for a missing outside library (CBC mode), handing its work on to BouncyCastle.
package cn.org.bjca.a.b.e;

import cn.org.bjca.a.b.c.b;
import org.bouncycastle.crypto.modes.CBCBlockCipher;

public class a extends CBCBlockCipher {
    @SuppressWarnings("deprecation")
    public a(b engine) {
        super(engine);
    }
}
