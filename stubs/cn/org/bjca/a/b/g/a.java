// Stand-in for a missing outside library (asymmetric key parameters).
package cn.org.bjca.a.b.g;

import cn.org.bjca.a.b.f_2;

public class a implements f_2 {
    private final boolean isPrivate;

    public a(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /** True for a private key. */
    public boolean a() {
        return isPrivate;
    }
}
