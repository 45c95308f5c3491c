// Stand-in for a missing outside library (RSA CRT private key parameters).
package cn.org.bjca.a.b.g;

import java.math.BigInteger;

/** b() modulus, c() private exponent, d() public exponent, e() p, f() q, g() dP, h() dQ, i() qInv. */
public class o extends n {
    private final BigInteger publicExponent;
    private final BigInteger p;
    private final BigInteger q;
    private final BigInteger dP;
    private final BigInteger dQ;
    private final BigInteger qInv;

    public o(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger p,
            BigInteger q, BigInteger dP, BigInteger dQ, BigInteger qInv) {
        super(true, modulus, privateExponent);
        this.publicExponent = publicExponent;
        this.p = p;
        this.q = q;
        this.dP = dP;
        this.dQ = dQ;
        this.qInv = qInv;
    }

    public BigInteger d() {
        return publicExponent;
    }

    public BigInteger e() {
        return p;
    }

    public BigInteger f() {
        return q;
    }

    public BigInteger g() {
        return dP;
    }

    public BigInteger h() {
        return dQ;
    }

    public BigInteger i() {
        return qInv;
    }
}
