// Stand-in for a missing outside library (parameters with an IV).
package cn.org.bjca.a.b.g;

import cn.org.bjca.a.b.f_2;

public class j implements f_2 {
    private final f_2 params;
    private final byte[] iv;

    public j(f_2 params, byte[] iv) {
        this.params = params;
        this.iv = iv.clone();
    }

    public f_2 a() {
        return params;
    }

    public byte[] b() {
        return iv.clone();
    }
}
