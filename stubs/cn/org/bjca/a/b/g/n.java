// Stand-in for a missing outside library (RSA key parameters).
package cn.org.bjca.a.b.g;

import java.math.BigInteger;

public class n extends a {
    private final BigInteger modulus;
    private final BigInteger exponent;

    public n(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
        super(isPrivate);
        this.modulus = modulus;
        this.exponent = exponent;
    }

    /** Modulus. */
    public BigInteger b() {
        return modulus;
    }

    /** Exponent (the private one for a private key). */
    public BigInteger c() {
        return exponent;
    }
}
