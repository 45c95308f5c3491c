/*
 * Checks SecEngine's hex encoding and decoding and its range checks at their edges. Aliases 0 to 3
 * pass while 4 and -1 fail. Both key-use constants pass while 0 fails. User types 0 and 1 pass
 * while 2 fails.
 */
package cn.org.bjca.wsecx.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SecEngineTest {
    private final SecEngine engine = SecEngine.getInstance();

    @Test
    public void encodesAndDecodesHex() {
        byte[] data = { 0x00, 0x1f, (byte) 0xab, (byte) 0xff };
        // Encoding gives lower-case digits, while decoding accepts upper case and has both a
        // byte[] and a String form.
        assertEquals("001fabff", new String(engine.encodeHEX(data)));
        assertArrayEquals(data, engine.decodeHEX("001fabff".getBytes()));
        assertArrayEquals(data, engine.decodeHEX("001FABFF"));
    }

    @Test
    public void checksAliasKeyUseAndUserType() {
        assertTrue(engine.checkAlias(0));
        assertTrue(engine.checkAlias(3));
        assertFalse(engine.checkAlias(4));
        assertFalse(engine.checkAlias(-1));
        assertTrue(engine.checkKeyUse(SecEngine.KEYUSE_ENCIPHERMENT));
        assertTrue(engine.checkKeyUse(SecEngine.KEYUSE_SIGNATURE));
        assertFalse(engine.checkKeyUse(0));
        assertTrue(engine.checkUserType(0));
        assertTrue(engine.checkUserType(1));
        assertFalse(engine.checkUserType(2));
    }
}
