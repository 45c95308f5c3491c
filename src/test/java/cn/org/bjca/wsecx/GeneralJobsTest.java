/*
 * Exercises the WSecXInterfaceImpl operations that need no stored key: random bytes, Base64, 3DES,
 * PIN-to-key derivation and the version string. setUp builds a fresh instance on the Robolectric
 * application for each test, so no state passes between tests.
 */
package cn.org.bjca.wsecx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import cn.org.bjca.wsecx.exceptions.DESedeDecryptException;
import cn.org.bjca.wsecx.exceptions.DESedeEncryptException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The jobs that need no key: random bytes, Base64, 3DES and the version. */
@RunWith(RobolectricTestRunner.class)
public class GeneralJobsTest {
    /**
     * The key is 24 bytes and the IV 8 bytes. DATA spans several 8-byte blocks, so both the
     * chaining and the padding affect the result.
     */
    private static final byte[] KEY24 = "0123456789abcdefghijklmn".getBytes();
    private static final byte[] IV = "init-vec".getBytes();
    private static final byte[] DATA = "some clear data, longer than one block".getBytes();

    private WSecXInterfaceImpl wsecx;

    @Before
    public void setUp() {
        wsecx = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
    }

    @Test
    public void givesRandomBytes() {
        // genRandom returns Base64 text, and decoding it must give exactly the requested 20 bytes.
        assertEquals(20, Base64.getDecoder().decode(wsecx.genRandom(20)).length);
        // Strings compare by content here, so two separate 16-byte draws must differ.
        assertNotEquals(wsecx.genRandom(16), wsecx.genRandom(16));
    }

    @Test
    public void encodesAndDecodesBase64() {
        assertEquals("aGVsbG8=", wsecx.Base64Encode("hello".getBytes()));
        assertArrayEquals("hello".getBytes(), wsecx.Base64Decode("aGVsbG8="));
        // Null or empty input gives null rather than an empty result, in both directions.
        assertNull(wsecx.Base64Encode(null));
        assertNull(wsecx.Base64Encode(new byte[0]));
        assertNull(wsecx.Base64Decode(null));
        assertNull(wsecx.Base64Decode(""));
    }

    @Test
    public void encryptsWithTripleDes() throws Exception {
        String cipher = wsecx.DESedeEncrypt(DATA, KEY24, IV);
        // The same as the JDK's DESede/CBC/PKCS5Padding.
        Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY24, "DESede"), new IvParameterSpec(IV));
        assertArrayEquals(jdk.doFinal(DATA), Base64.getDecoder().decode(cipher));
        // Matching the JDK ciphertext fixes the mode and padding, and the decryption must undo it
        // exactly.
        assertArrayEquals(DATA, wsecx.DESedeDecrypt(cipher, KEY24, IV));

        // A 16-byte key, the first 16 bytes of KEY24, must work as well. A null IV still
        // round-trips, but it gives a different ciphertext from the explicit IV.
        byte[] key16 = Arrays.copyOf(KEY24, 16);
        assertArrayEquals(DATA, wsecx.DESedeDecrypt(wsecx.DESedeEncrypt(DATA, key16, null), key16, null));
        assertNotEquals(wsecx.DESedeEncrypt(DATA, key16, null), wsecx.DESedeEncrypt(DATA, key16, IV));
        // A wrong key fails the padding check.
        assertNull(wsecx.DESedeDecrypt(cipher, "0123456789abcdefghijklmX".getBytes(), IV));
    }

    @Test
    public void refusesBadTripleDesArguments() {
        // Encryption rejects an 8-byte key, a null key, null data and a 4-byte IV with
        // DESedeEncryptException. Decryption rejects a 20-byte key and null text with
        // DESedeDecryptException. This differs from a wrong 24-byte key, which returns null.
        assertThrows(DESedeEncryptException.class, () -> wsecx.DESedeEncrypt(DATA, new byte[8], null));
        assertThrows(DESedeEncryptException.class, () -> wsecx.DESedeEncrypt(DATA, null, null));
        assertThrows(DESedeEncryptException.class, () -> wsecx.DESedeEncrypt(null, KEY24, null));
        assertThrows(DESedeEncryptException.class, () -> wsecx.DESedeEncrypt(DATA, KEY24, new byte[4]));
        assertThrows(DESedeDecryptException.class, () -> wsecx.DESedeDecrypt("AAAA", new byte[20], null));
        assertThrows(DESedeDecryptException.class, () -> wsecx.DESedeDecrypt(null, KEY24, null));
    }

    @Test
    public void derivesTripleDesKeysFromPins() {
        // Derivation is deterministic and gives 16 bytes. A one-digit change in the PIN gives a
        // different key, and a null PIN gives null.
        byte[] key = wsecx.Pin2DESedeKey("1234".toCharArray());
        assertEquals(16, key.length);
        assertArrayEquals(key, wsecx.Pin2DESedeKey("1234".toCharArray()));
        assertFalse(Arrays.equals(key, wsecx.Pin2DESedeKey("1235".toCharArray())));
        assertNull(wsecx.Pin2DESedeKey(null));
    }

    @Test
    public void tellsItsVersion() {
        // The exact version text is asserted, so any change to it must be made here too.
        assertEquals("Soft-2.0", wsecx.getVersion());
    }
}
