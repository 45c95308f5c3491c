// Stand-in for a missing outside library (hash-based random generator), handing its work on to BouncyCastle.
package cn.org.bjca.crypto.core.prng;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.prng.DigestRandomGenerator;

public class HashPrng {
    private final DigestRandomGenerator generator;

    public HashPrng(Digest digest) {
        this.generator = new DigestRandomGenerator(digest);
    }

    /** Mixes seed material into the state. */
    public void addSeed(byte[] seed) {
        generator.addSeedMaterial(seed);
    }

    /** Mixes a long into the state (adds to it; does not replace it). */
    public void setSeed(long seed) {
        generator.addSeedMaterial(seed);
    }

    public void fill(byte[] bytes) {
        generator.nextBytes(bytes);
    }
}
