// Stand-in for a missing outside library (EC public key parameters).
package cn.org.bjca.a.b.g;

import cn.org.bjca.a.c.a.j;

public class h extends a {
    private final j q;

    public h(j q, d domain) {
        super(false);
        this.q = q;
    }

    /** Public point Q. */
    public j b() {
        return q;
    }
}
