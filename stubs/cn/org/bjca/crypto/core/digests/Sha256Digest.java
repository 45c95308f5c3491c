// Stand-in for a missing outside library (SHA-256 digest), handing its work on to BouncyCastle.
package cn.org.bjca.crypto.core.digests;

import org.bouncycastle.crypto.digests.SHA256Digest;

public class Sha256Digest extends SHA256Digest {
}
