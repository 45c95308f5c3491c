// Stand-in for a missing outside library (SHA-1 digest), handing its work on to BouncyCastle.
package cn.org.bjca.a.b.a;

import cn.org.bjca.a.b.i_2;
import org.bouncycastle.crypto.digests.SHA1Digest;

public class d extends SHA1Digest implements i_2 {
    public String a() {
        return getAlgorithmName();
    }

    public int b() {
        return getDigestSize();
    }

    public void c() {
        reset();
    }

    public void a(byte in) {
        update(in);
    }

    public void a(byte[] in, int off, int len) {
        update(in, off, len);
    }

    public int a(byte[] out, int off) {
        return doFinal(out, off);
    }
}
