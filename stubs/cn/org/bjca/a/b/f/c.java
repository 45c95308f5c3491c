// Stand-in for a missing outside library (PKCS#7-padded buffered cipher), handing its work on to BouncyCastle.
package cn.org.bjca.a.b.f;

import cn.org.bjca.a.b.f_2;
import cn.org.bjca.a.b.g_2;
import cn.org.bjca.a.b.e.a;
import cn.org.bjca.a.b.g.i;
import cn.org.bjca.a.b.g.j;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class c extends PaddedBufferedBlockCipher {
    public c(a cbc) {
        super(cbc, new PKCS7Padding());
    }

    /** Initializes with a key (g.c / g.i) or a key and IV (g.j). */
    public void a(boolean forEncryption, f_2 params) {
        init(forEncryption, toBc(params));
    }

    private static CipherParameters toBc(f_2 params) {
        if (params instanceof j) {
            j withIv = (j) params;
            return new ParametersWithIV(toBc(withIv.a()), withIv.b());
        }
        if (params instanceof i) {
            return new KeyParameter(((i) params).a());
        }
        throw new IllegalArgumentException("block cipher needs key parameters");
    }

    /** Output size for len more input bytes, the final block included. */
    public int b(int len) {
        return getOutputSize(len);
    }

    public int a(byte[] in, int off, int len, byte[] out, int outOff) {
        return processBytes(in, off, len, out, outOff);
    }

    /** Processes the last block (padding it, or checking and removing the padding). */
    public int a(byte[] out, int outOff) throws g_2 {
        try {
            return doFinal(out, outOff);
        } catch (InvalidCipherTextException ex) {
            throw new g_2(ex.getMessage());
        }
    }
}
