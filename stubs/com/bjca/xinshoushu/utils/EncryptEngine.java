// Stand-in for a missing outside library (RSA key generation), handing its work on to BouncyCastle.
package com.bjca.xinshoushu.utils;

import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.PrimeCertaintyCalculator;
import org.bouncycastle.util.BigIntegers;

public class EncryptEngine {
    /**
     * A fresh RSA key (public exponent 65537) as unsigned big-endian magnitudes:
     * [0] d, [1] dP, [2] dQ, [3] e, [4] qInv, [5] n, [6] p, [7] q.
     */
    public static byte[][] genRSAKeyPair(int bits) {
        RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
        generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), new SecureRandom(), bits,
                PrimeCertaintyCalculator.getDefaultCertainty(bits)));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) pair.getPrivate();
        BigInteger[] parts = { k.getExponent(), k.getDP(), k.getDQ(), k.getPublicExponent(), k.getQInv(),
                k.getModulus(), k.getP(), k.getQ() };
        byte[][] out = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            out[i] = BigIntegers.asUnsignedByteArray(parts[i]);
        }
        return out;
    }
}
