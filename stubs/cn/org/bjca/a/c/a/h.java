// Stand-in for a missing outside library (prime field element).
package cn.org.bjca.a.c.a;

import java.math.BigInteger;

public class h {
    private final BigInteger p;
    private final BigInteger x;

    public h(BigInteger p, BigInteger x) {
        this.p = p;
        this.x = x;
    }

    /** Value. */
    public BigInteger a() {
        return x;
    }
}
