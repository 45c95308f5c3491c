// Stand-in for a missing outside library (RSA engine), handing its work on to BouncyCastle.
package cn.org.bjca.a.b.c;

import cn.org.bjca.a.b.a_2;
import cn.org.bjca.a.b.f_2;
import cn.org.bjca.a.b.i_2;
import cn.org.bjca.a.b.k;
import cn.org.bjca.a.b.g.n;
import cn.org.bjca.a.b.g.o;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/** Raw RSA (blinded; CRT when given a g.o). */
public class e extends RSABlindedEngine implements a_2 {
    public void a(boolean forEncryption, f_2 params) {
        init(forEncryption, toBc(params));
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
        return processBlock(in, off, len);
    }

    /** Converts RSA key parameters (g.n or g.o) to BouncyCastle's. */
    public static CipherParameters toBc(f_2 params) {
        if (params instanceof o) {
            o key = (o) params;
            return new RSAPrivateCrtKeyParameters(key.b(), key.d(), key.c(), key.e(), key.f(),
                    key.g(), key.h(), key.i());
        }
        if (params instanceof n) {
            n key = (n) params;
            return new RSAKeyParameters(key.a(), key.b(), key.c());
        }
        throw new k("RSA needs RSA key parameters");
    }
}
