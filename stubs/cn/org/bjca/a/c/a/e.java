// Stand-in for a missing outside library (elliptic curve over a prime field), handing its work on to BouncyCastle.
package cn.org.bjca.a.c.a;

import java.math.BigInteger;
import org.bouncycastle.math.ec.ECCurve;

/** y^2 = x^3 + ax + b over GF(p). */
public class e {
    final BigInteger p;
    final ECCurve curve;

    public e(BigInteger p, BigInteger a, BigInteger b) {
        this.p = p;
        this.curve = new ECCurve.Fp(p, a, b, null, null);
    }
}
