// Stand-in for a missing outside library (EC key pair generator).
package cn.org.bjca.a.b.d;

import cn.org.bjca.a.b.b_2;
import cn.org.bjca.a.b.g.d;
import cn.org.bjca.a.b.g.e;
import cn.org.bjca.a.b.g.g;
import cn.org.bjca.a.b.g.h;
import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.util.BigIntegers;

public class a {
    private d domain;
    private SecureRandom random;

    public void a(e params) {
        this.domain = params.a();
        this.random = params.b() != null ? params.b() : new SecureRandom();
    }

    /** A fresh pair: d uniform in [1, n-1], Q = G * d. */
    public b_2 a() {
        if (domain == null) {
            throw new IllegalStateException("key pair generator not initialised");
        }
        BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, domain.c().subtract(BigInteger.ONE), random);
        return new b_2(new h(domain.b().a(d), domain), new g(d, domain));
    }
}
