// Stand-in for a missing outside library (symmetric key parameters).
package cn.org.bjca.a.b.g;

import cn.org.bjca.a.b.f_2;

public class i implements f_2 {
    private final byte[] key;

    public i(byte[] key) {
        this.key = key.clone();
    }

    public byte[] a() {
        return key.clone();
    }
}
