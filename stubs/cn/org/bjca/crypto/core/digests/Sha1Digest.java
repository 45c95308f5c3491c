// Stand-in for a missing outside library (SHA-1 digest), handing its work on to BouncyCastle.
package cn.org.bjca.crypto.core.digests;

import org.bouncycastle.crypto.digests.SHA1Digest;

public class Sha1Digest extends SHA1Digest {
}
