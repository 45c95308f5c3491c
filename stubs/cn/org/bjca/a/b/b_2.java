// Stand-in for a missing outside library (asymmetric key pair).
package cn.org.bjca.a.b;

public class b_2 {
    private final cn.org.bjca.a.b.g.a publicKey;
    private final cn.org.bjca.a.b.g.a privateKey;

    public b_2(cn.org.bjca.a.b.g.a publicKey, cn.org.bjca.a.b.g.a privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public cn.org.bjca.a.b.g.a a() {
        return publicKey;
    }

    public cn.org.bjca.a.b.g.a b() {
        return privateKey;
    }
}
