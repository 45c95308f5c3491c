// Stand-in for a missing outside library (EC private key parameters).
package cn.org.bjca.a.b.g;

import java.math.BigInteger;

public class g extends a {
    private final BigInteger d;

    public g(BigInteger d, cn.org.bjca.a.b.g.d domain) {
        super(true);
        this.d = d;
    }

    /** Private value d. */
    public BigInteger b() {
        return d;
    }
}
