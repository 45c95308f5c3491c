// Stand-in for a missing outside library (EC domain parameters).
package cn.org.bjca.a.b.g;

import cn.org.bjca.a.b.f_2;
import cn.org.bjca.a.c.a.j;
import java.math.BigInteger;

public class d implements f_2 {
    private final j g;
    private final BigInteger n;

    public d(cn.org.bjca.a.c.a.e curve, j g, BigInteger n) {
        this.g = g;
        this.n = n;
    }

    /** Base point G. */
    public j b() {
        return g;
    }

    /** Order n of G. */
    public BigInteger c() {
        return n;
    }
}
