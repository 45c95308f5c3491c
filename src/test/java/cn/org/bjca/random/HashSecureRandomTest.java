/*
 * Checks HashSecureRandom. Two fresh instances must give different bytes and longs, the bytes must
 * not be all zero, and nextInt(10) must reach every value from 0 to 9.
 */
package cn.org.bjca.random;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class HashSecureRandomTest {

    @Test
    public void givesBytesAndIntsThatDifferBetweenInstances() {
        HashSecureRandom first = new HashSecureRandom();
        HashSecureRandom second = new HashSecureRandom();
        byte[] a = new byte[32];
        byte[] b = new byte[32];
        first.nextBytes(a);
        second.nextBytes(b);
        assertFalse(Arrays.equals(a, b));
        assertFalse(Arrays.equals(a, new byte[32]));
        assertNotEquals(first.nextLong(), second.nextLong());
    }

    @Test
    public void boundsIntsThroughNext() {
        HashSecureRandom random = new HashSecureRandom();
        boolean[] seen = new boolean[10];
        // With 500 draws, the chance of missing one given value is 0.9^500, so a gap almost surely
        // means the bound is handled wrongly.
        for (int i = 0; i < 500; i++) {
            seen[random.nextInt(10)] = true;
        }
        for (boolean value : seen) {
            assertTrue(value);
        }
    }
}
