// Stand-in for a missing outside library (asymmetric block cipher interface).
package cn.org.bjca.a.b;

public interface a_2 {
    void a(boolean forEncryption, f_2 params);

    void a(boolean forEncryption, boolean usePrivateKey, cn.org.bjca.a.b.g.g privateKey,
            cn.org.bjca.a.b.g.h publicKey, i_2 digest);

    /** Input block size. */
    int a();

    /** Output block size. */
    int b();

    byte[] a(byte[] in, int off, int len);
}
