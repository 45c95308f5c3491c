/*
 * Checks SM3Digest against two known test vectors. It also checks that input split into pieces or
 * single bytes hashes the same as input given whole, and that after c() the same instance hashes
 * only what follows. Two more checks cover where the 32-byte result lands in the output array and
 * the bit-length field that SM3Core.padMessage writes.
 */
package cn.org.bjca.wsecx.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigInteger;

public class SM3DigestTest {

    /**
     * Passes each piece in turn, then takes the 32-byte result at offset 0. The %064x format puts
     * back the leading zeros that BigInteger drops.
     */
    private static String hash(SM3Digest digest, byte[]... pieces) {
        for (byte[] piece : pieces) {
            digest.a(piece, 0, piece.length);
        }
        byte[] out = new byte[32];
        digest.a(out, 0);
        return String.format("%064x", new BigInteger(1, out));
    }

    @Test
    public void matchesThePublishedVectors() {
        // The "abc" vector covers a message within one block, and the 64-byte "abcd" repeat fills
        // exactly one block before padding.
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", hash(new SM3Digest(), "abc".getBytes()));
        String abcd16 = "abcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcd";
        assertEquals("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732", hash(new SM3Digest(), abcd16.getBytes()));
    }

    @Test
    public void hashesPiecesAsOneAndStartsOverAfterReset() {
        byte[] message = new byte[200];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) i;
        }
        SM3Digest digest = new SM3Digest();
        String whole = hash(digest, message);
        digest.c();
        // 64 + 70 + 66 = 200. The first piece fills exactly one block, and the next two cross
        // block edges at bytes 128 and 192.
        byte[] head = new byte[64];
        byte[] middle = new byte[70];
        byte[] tail = new byte[66];
        System.arraycopy(message, 0, head, 0, 64);
        System.arraycopy(message, 64, middle, 0, 70);
        System.arraycopy(message, 134, tail, 0, 66);
        assertEquals(whole, hash(digest, head, middle, tail));

        digest.c();
        // Feeding one byte at a time must equal feeding "abc" whole.
        digest.a((byte) 'a');
        digest.a((byte) 'b');
        digest.a((byte) 'c');
        assertEquals(hash(new SM3Digest(), "abc".getBytes()), hash(digest));
    }

    @Test
    public void writesTheHashAtTheGivenOffset() {
        SM3Digest digest = new SM3Digest();
        digest.a("abc".getBytes(), 0, 3);
        byte[] out = new byte[40];
        // The hash fills bytes 8 to 39 of the 40-byte array and leaves the first 8 as zeros, so
        // the BigInteger read of the whole array equals the hash.
        digest.a(out, 8);
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", String.format("%064x", new BigInteger(1, out)));
    }

    @Test
    public void countsTheLengthOfALongMessageInBits() {
        // 2^22 blocks already compressed are 2^31 bits, past the range of an int.
        byte[] padded = SM3Core.padMessage(new byte[0], 1 << 22);
        byte[] length = new byte[8];
        // The bit count sits in the last 8 bytes, big-endian; its top bit is clear, so the signed
        // BigInteger read is exact.
        System.arraycopy(padded, padded.length - 8, length, 0, 8);
        assertEquals(1L << 31, new BigInteger(length).longValue());
    }
}
