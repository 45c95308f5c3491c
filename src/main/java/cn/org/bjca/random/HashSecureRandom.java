/*
 * Supplies random bytes and ints through the java.util.Random API, drawing every value from a
 * Bouncy Castle digest-based generator held in prng. Each constructor picks a SHA-1 or SHA-256
 * generator and mixes seed material into it, either caller bytes or 32 bytes from SecureRandom.
 * The public constructor also mixes in the current time. nextInt and next pack bytes from
 * nextBytes into an int. The static generateSeed draws from a shared SHA-1 instance built at class
 * load.
 */
package cn.org.bjca.random;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.prng.DigestRandomGenerator;

import java.security.SecureRandom;
import java.util.Random;

public final class HashSecureRandom extends Random {

    /**
     * Hash PRNG
     */
    private DigestRandomGenerator prng;

    public HashSecureRandom() {
        // Random(long) calls the overridden setSeed(0) before prng is assigned; setSeed skips
        // zero, so that call never touches the null generator.
        super(0);
        prng = new DigestRandomGenerator(new SHA1Digest());
        setSeed(System.currentTimeMillis());
        addSeed(systemSeed());
    }

    private HashSecureRandom(byte[] seed) {
        super(0);
        prng = new DigestRandomGenerator(new SHA1Digest());
        addSeed(seed);
    }

    private HashSecureRandom(DigestRandomGenerator prng) {
        super(0);
        this.prng = prng;
        addSeed(systemSeed());
    }

    private static byte[] systemSeed() {
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        return seed;
    }

    /**
     * "SHA1PRNG" and "SHA256PRNG" choose the digest, and both get a SecureRandom seed. Any other
     * name falls back to the public constructor, which uses SHA-1 with both time and SecureRandom
     * seeds. A null name throws from equals.
     */
    private static HashSecureRandom getInstance(String algorithm) {

        if (algorithm.equals("SHA1PRNG")) {
            return new HashSecureRandom(new DigestRandomGenerator(new SHA1Digest()));
        } else if (algorithm.equals("SHA256PRNG")) {
            return new HashSecureRandom(new DigestRandomGenerator(new SHA256Digest()));
        } else {
            return new HashSecureRandom();
        }
    }

    private static HashSecureRandom createInstance(String algorithm) {
        if (algorithm.equals("SHA1PRNG")) {
            return new HashSecureRandom(new DigestRandomGenerator(new SHA1Digest()));
        } else if (algorithm.equals("SHA256PRNG")) {
            return new HashSecureRandom(new DigestRandomGenerator(new SHA256Digest()));
        } else {
            return new HashSecureRandom();
        }
    }

    private static byte[] generateSeed(int numBytes) {
        byte[] ret = new byte[numBytes];
        // Each call first mixes the current time into the shared instance, so its state advances
        // across callers.
        defaultInstance.setSeed(System.currentTimeMillis());
        defaultInstance.nextBytes(ret);
        return ret;
    }

    private byte[] randomBytes(int numBytes) {
        byte[] ret = new byte[numBytes];
        this.nextBytes(ret);
        return ret;
    }

    private void addSeed(byte[] seed) {
        prng.addSeedMaterial(seed);
    }

    @Override
    public final void nextBytes(byte[] bytes) {
        prng.nextBytes(bytes);
    }

    @Override
    public final void setSeed(long seed) {
        // Zero is ignored rather than added, which keeps the call from the Random constructor
        // harmless.
        if (seed != 0) {
            prng.addSeedMaterial(seed);
        }
    }

    @Override
    public final int nextInt() {
        byte[] bits = new byte[4];
        int ret = 0;
        nextBytes(bits);
        for (int i = 0, len = bits.length; i < len; i++) {
            // Bytes are packed big-endian, so 01 02 03 04 gives 0x01020304.
            ret = (ret << 8) + (bits[i] & 0xFF);
        }
        return ret;
    }

    @Override
    protected final int next(int numBits) {
        // Rounds up to whole bytes, so 12 bits reads 2 bytes and 31 bits reads 4.
        int bytes = (numBits + 7) / 8;

        byte[] ret = new byte[bytes];
        int rnd = 0;

        nextBytes(ret);

        for (int i = 0; i < bytes; i++) {
            rnd = (rnd << 8) + (ret[i] & 0xFF);
        }

        // a shift by 32 wraps around in Java, so all 32 bits need a full mask
        int mask = numBits >= 32 ? -1 : (1 << numBits) - 1;
        // For 12 bits the mask is 0xFFF, keeping only the low 12 bits of the 16 read.
        rnd = rnd & mask;

        return rnd;
    }

    private static HashSecureRandom defaultInstance = new HashSecureRandom(
            new DigestRandomGenerator(new SHA1Digest()));
}
