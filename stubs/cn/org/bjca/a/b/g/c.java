// Stand-in for a missing outside library (DESede key parameters).
package cn.org.bjca.a.b.g;

public class c extends i {
    public c(byte[] key) {
        super(key);
        if (key.length != 16 && key.length != 24) {
            throw new IllegalArgumentException("DESede key must be 16 or 24 bytes");
        }
    }
}
