// Stand-in for a missing outside library (PKCS#1 v1.5 encoding), handing its work on to BouncyCastle.
package cn.org.bjca.a.b.b;

import cn.org.bjca.a.b.a_2;
import cn.org.bjca.a.b.f_2;
import cn.org.bjca.a.b.i_2;
import cn.org.bjca.a.b.k;
import cn.org.bjca.a.b.c.e;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;

/** PKCS#1 v1.5 over an RSA engine (c.e): encrypt with a public key, decrypt with a private one. */
public class a extends PKCS1Encoding implements a_2 {
    public a(a_2 engine) {
        super(asBc(engine));
    }

    private static AsymmetricBlockCipher asBc(a_2 engine) {
        if (!(engine instanceof AsymmetricBlockCipher)) {
            throw new IllegalArgumentException("PKCS#1 encoding needs an RSA engine (c.e)");
        }
        return (AsymmetricBlockCipher) engine;
    }

    public void a(boolean forEncryption, f_2 params) {
        init(forEncryption, e.toBc(params));
    }

    public void a(boolean forEncryption, boolean usePrivateKey, cn.org.bjca.a.b.g.g privateKey,
            cn.org.bjca.a.b.g.h publicKey, i_2 digest) {
        throw new UnsupportedOperationException("RSA takes its key through a(boolean, f_2)");
    }

    public int a() {
        return getInputBlockSize();
    }

    public int b() {
        return getOutputBlockSize();
    }

    public byte[] a(byte[] in, int off, int len) {
        try {
            return processBlock(in, off, len);
        } catch (InvalidCipherTextException ex) {
            throw new k(ex.getMessage(), ex);
        }
    }
}
