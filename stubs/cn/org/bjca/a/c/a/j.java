// Stand-in for a missing outside library (elliptic curve point), handing its work on to BouncyCastle.
package cn.org.bjca.a.c.a;

import java.math.BigInteger;
import org.bouncycastle.math.ec.ECPoint;

/** Affine point; every result is normalized, so b() and c() are the affine coordinates. */
public abstract class j {
    final e curve;
    final ECPoint point;

    j(e curve, ECPoint point) {
        this.curve = curve;
        this.point = point.normalize();
    }

    /** This point multiplied by k. */
    public j a(BigInteger k) {
        return new l(curve, point.multiply(k));
    }

    /** This point plus other. */
    public j a(j other) {
        return new l(curve, point.add(other.point));
    }

    /** Affine x (throws IllegalStateException for the point at infinity). */
    public h b() {
        return new h(curve.p, point.getAffineXCoord().toBigInteger());
    }

    /** Affine y (throws IllegalStateException for the point at infinity). */
    public h c() {
        return new h(curve.p, point.getAffineYCoord().toBigInteger());
    }
}
