/*
 * Checks that DelegatingInputStream and DelegatingOutputStream pass each call through to the
 * wrapped stream. The wrapped streams are subclasses that record close and flush, so forwarding
 * shows up as visible state.
 */
package cn.org.bjca.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DelegatingStreamsTest {

    @Test
    public void inputForwardsEveryCall() throws IOException {
        boolean[] closed = new boolean[1];
        BufferedInputStream source = new BufferedInputStream(new ByteArrayInputStream("abcdefgh".getBytes())) {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                super.close();
            }
        };
        DelegatingInputStream in = new DelegatingInputStream(source);
        assertEquals('a', in.read());
        assertTrue(in.markSupported());
        in.mark(10);
        byte[] two = new byte[2];
        assertEquals(2, in.read(two));
        assertArrayEquals("bc".getBytes(), two);
        // Trace: after reading 'a' the position is 1 and the mark is set there. Reading "bc" moves
        // to 3, reset returns to 1, and skip(2) moves back to 3. That leaves 8 − 3 = 5 bytes, and
        // the next byte is 'd'.
        in.reset();
        assertEquals(2, in.skip(2));
        assertEquals(5, in.available());
        assertEquals(1, in.read(two, 1, 1));
        assertEquals('d', two[1]);
        in.close();
        assertTrue(closed[0]);
    }

    @Test
    public void outputForwardsEveryCall() throws IOException {
        int[] calls = new int[2];
        ByteArrayOutputStream target = new ByteArrayOutputStream() {
            @Override
            public void flush() {
                // Both overrides only count calls, so each count of 1 shows the call was forwarded
                // exactly once and the buffer stays readable afterwards.
                calls[0]++;
            }

            @Override
            public void close() {
                calls[1]++;
            }
        };
        DelegatingOutputStream out = new DelegatingOutputStream(target);
        out.write('x');
        out.write("yz".getBytes());
        // Offset 1 and length 2 of "0123" write "12", which makes "xyz12" in total.
        out.write("0123".getBytes(), 1, 2);
        out.flush();
        out.close();
        assertEquals("xyz12", target.toString());
        assertArrayEquals(new int[] { 1, 1 }, calls);
    }
}
