// Stand-in for a missing outside library (elliptic curve point over a prime field), handing its work on to BouncyCastle.
package cn.org.bjca.a.c.a;

import org.bouncycastle.math.ec.ECPoint;

public class l extends j {
    /** The point (x, y); throws IllegalArgumentException when it is not on the curve. */
    public l(e curve, h x, h y) {
        super(curve, curve.curve.validatePoint(x.a(), y.a()));
    }

    l(e curve, ECPoint point) {
        super(curve, point);
    }
}
