// Stand-in for a missing outside library (EC key generation parameters).
package cn.org.bjca.a.b.g;

import java.security.SecureRandom;

public class e {
    private final d domain;
    private final SecureRandom random;

    public e(d domain, SecureRandom random) {
        this.domain = domain;
        this.random = random;
    }

    public d a() {
        return domain;
    }

    public SecureRandom b() {
        return random;
    }
}
