// Stand-in for a missing outside library (signer interface).
package cn.org.bjca.a.b;

public interface o {
    void a(boolean forSigning, f_2 params);

    void a(byte in);

    void a(byte[] in, int off, int len);

    /** Generates the signature over the data given so far. */
    byte[] b();

    /** Verifies the signature over the data given so far. */
    boolean a(byte[] signature);

    /** Resets the signer. */
    void a();
}
