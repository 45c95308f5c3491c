// Stand-in for a missing outside library (PKCS #12 key derivation), handing its work on to BouncyCastle.
package cn.org.bjca.a.b.d;

import cn.org.bjca.a.b.f_2;
import cn.org.bjca.a.b.i_2;
import cn.org.bjca.a.b.g.i;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

/** RFC 7292 appendix B, key material (ID 1). The password is already in PKCS #12 form. */
public class b extends PKCS12ParametersGenerator {
    /** The digest must also be a BouncyCastle Digest, as a.d is. */
    public b(i_2 digest) {
        super(asBc(digest));
    }

    private static Digest asBc(i_2 digest) {
        if (!(digest instanceof Digest)) {
            throw new IllegalArgumentException("PKCS #12 derivation needs a BouncyCastle-backed digest such as a.d");
        }
        return (Digest) digest;
    }

    /** A null salt counts as empty. */
    public void a(byte[] password, byte[] salt, int iterations) {
        init(password, salt == null ? new byte[0] : salt, iterations);
    }

    /** Derives keyBits / 8 bytes of key material as a g.i. */
    public f_2 a(int keyBits) {
        return new i(((KeyParameter) generateDerivedParameters(keyBits)).getKey());
    }
}
