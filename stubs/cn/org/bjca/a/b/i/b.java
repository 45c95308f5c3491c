// Stand-in for a missing outside library (RSA PKCS#1 v1.5 DigestInfo signer), handing its work on to BouncyCastle.
package cn.org.bjca.a.b.i;

import cn.org.bjca.a.b.f_2;
import cn.org.bjca.a.b.i_2;
import cn.org.bjca.a.b.k;
import cn.org.bjca.a.b.o;
import cn.org.bjca.a.b.c.e;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.Prehash;
import org.bouncycastle.crypto.signers.RSADigestSigner;

public class b implements o {
    private final Digest digest;
    private final RSADigestSigner signer;
    private f_2 key;

    /** The digest must also be a BouncyCastle Digest, as a.d is. */
    public b(i_2 digest) {
        if (!(digest instanceof Digest)) {
            throw new IllegalArgumentException("RSA signer needs a BouncyCastle-backed digest such as a.d");
        }
        this.digest = (Digest) digest;
        this.signer = new RSADigestSigner(this.digest);
    }

    public void a(boolean forSigning, f_2 params) {
        this.key = params;
        signer.init(forSigning, e.toBc(params));
    }

    public void a(byte in) {
        signer.update(in);
    }

    public void a(byte[] in, int off, int len) {
        signer.update(in, off, len);
    }

    public byte[] b() {
        return sign(signer);
    }

    /** Signs an already computed digest, so that a(byte[]) accepts it against the data itself. */
    public byte[] b(byte[] hash) {
        if (key == null) {
            throw new IllegalStateException("signer not initialised");
        }
        RSADigestSigner prehashed = new RSADigestSigner(Prehash.forDigest(digest));
        prehashed.init(true, e.toBc(key));
        prehashed.update(hash, 0, hash.length);
        return sign(prehashed);
    }

    private static byte[] sign(RSADigestSigner s) {
        try {
            return s.generateSignature();
        } catch (CryptoException ex) {
            throw new k(ex.getMessage(), ex);
        }
    }

    public boolean a(byte[] signature) {
        return signer.verifySignature(signature);
    }

    public void a() {
        signer.reset();
    }
}
