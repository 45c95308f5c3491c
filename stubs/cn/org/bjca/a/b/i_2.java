// Stand-in for a missing outside library (message digest interface).
package cn.org.bjca.a.b;

public interface i_2 {
    /** Algorithm name, e.g. "SHA-1". */
    String a();

    /** Digest size in bytes. */
    int b();

    /** Resets the digest. */
    void c();

    void a(byte in);

    void a(byte[] in, int off, int len);

    /** Writes the digest to out at off, resets, and returns its length. */
    int a(byte[] out, int off);
}
