// Stand-in for a missing outside library (parameters with a source of randomness).
package cn.org.bjca.a.b.g;

import cn.org.bjca.a.b.f_2;

public class k implements f_2 {
    private final f_2 params;

    public k(f_2 params) {
        this.params = params;
    }

    public f_2 b() {
        return params;
    }
}
