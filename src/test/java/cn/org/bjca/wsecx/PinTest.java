/*
 * Tests for WSecXInterfaceImpl that run under Robolectric, where each test starts from a new
 * instance in setUp. Every test sets a PIN through ClearKeyStoreAndSetUserPin or changePin and
 * then checks the integer codes that login, UnLock and changePin return. The n-th wrong PIN in a
 * row returns OPERATE_NEW_PIN_ERR - n, and a successful login brings that count back to zero.
 * State outlives an instance: a new WSecXInterfaceImpl built on the same application still sees
 * the PIN and keys that an earlier instance stored.
 */
package cn.org.bjca.wsecx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.org.bjca.common.util.codec.CertCodec;
import cn.org.bjca.wsecx.storage.SecureStorage;
import cn.org.bjca.wsecx.storage2.CryptoRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PIN jobs: setting it, logging in and out, the lock-out, UnLock and changePin. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {
    /**
     * Four bytes long; the tests show that a three-byte PIN and a two-byte new PIN are refused.
     */
    private static final byte[] PIN = "1234".getBytes();
    private static final byte[] WRONG = "9999".getBytes();
    private static final byte[] DATA = "message".getBytes();

    /**
     * Reassigned mid-test to a fresh instance on the same application, to show that the PIN and
     * keys were persisted rather than kept only in memory.
     */
    private WSecXInterfaceImpl wsecx;

    @Before
    public void setUp() {
        wsecx = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
    }

    @Test
    public void setsThePinAndClearsTheStore() throws Exception {
        // On an untouched store, login returns OPERATE_PIN_NULL even with a PIN in hand, because
        // none has been set yet.
        assertTrue(wsecx.isFirstRun());
        assertFalse(wsecx.isPinInitialized());
        assertEquals(WSecXInterface.OPERATE_PIN_NULL, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));
        // Both the short PIN and null must give false.
        assertFalse(wsecx.ClearKeyStoreAndSetUserPin("123".getBytes()));
        assertFalse(wsecx.ClearKeyStoreAndSetUserPin(null));

        assertTrue(wsecx.ClearKeyStoreAndSetUserPin(PIN));
        assertTrue(wsecx.isPinInitialized());
        assertFalse(wsecx.isFirstRun());
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.generateSM2KeyPair("1", WSecXInterface.KEY_USE_SIGNATURE));

        // Setting a PIN again wipes the key made at 45 and replaces the PIN, so the old PIN now
        // counts as the first wrong attempt: OPERATE_NEW_PIN_ERR - 1.
        assertTrue(wsecx.ClearKeyStoreAndSetUserPin("5678".getBytes()));
        assertTrue(wsecx.getKeyList().isEmpty());
        assertEquals(WSecXInterface.OPERATE_NEW_PIN_ERR - 1, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.login("5678".getBytes(), WSecXInterface.USER_TYPE_USER));
    }

    @Test
    public void logsInCountsDownLocksAndExits() throws Exception {
        wsecx.ClearKeyStoreAndSetUserPin(PIN);
        // The admin type and the unknown type 7 are refused with OPERATE_USER_TYPE_ERR, even with
        // the right PIN.
        assertEquals(WSecXInterface.OPERATE_USER_TYPE_ERR, wsecx.login(PIN, WSecXInterface.USER_TYPE_ADMIN));
        assertEquals(WSecXInterface.OPERATE_USER_TYPE_ERR, wsecx.login(PIN, 7));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));

        // Worked count: the first wrong PIN gives OPERATE_NEW_PIN_ERR - 1 and the tenth gives
        // OPERATE_NEW_PIN_ERR - 10. After that, the right PIN itself gets OPERATE_CLOCK.
        for (int failures = 1; failures <= 10; failures++) {
            assertEquals(WSecXInterface.OPERATE_NEW_PIN_ERR - failures, wsecx.login(WRONG, WSecXInterface.USER_TYPE_USER));
        }
        assertEquals(WSecXInterface.OPERATE_CLOCK, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));

        // After exit, key operations answer OPERATE_NO_LOGIN instead of running.
        wsecx.exit();
        assertEquals(WSecXInterface.OPERATE_NO_LOGIN, wsecx.generateSM2KeyPair("1", WSecXInterface.KEY_USE_SIGNATURE));
    }

    @Test
    public void successfulLoginResetsTheCount() {
        wsecx.ClearKeyStoreAndSetUserPin(PIN);
        // The sequence wrong, right, wrong gives -1 both times, so the success in between cleared
        // the count.
        assertEquals(WSecXInterface.OPERATE_NEW_PIN_ERR - 1, wsecx.login(WRONG, WSecXInterface.USER_TYPE_USER));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));
        assertEquals(WSecXInterface.OPERATE_NEW_PIN_ERR - 1, wsecx.login(WRONG, WSecXInterface.USER_TYPE_USER));
    }

    @Test
    public void unlocksWithTheRightPinOnly() {
        wsecx.ClearKeyStoreAndSetUserPin(PIN);
        // UnLock with the right PIN gives false at this point, when this instance has not logged
        // in yet.
        assertFalse(wsecx.UnLock("0", PIN));

        wsecx.login(PIN, WSecXInterface.USER_TYPE_USER);
        wsecx.login(WRONG, WSecXInterface.USER_TYPE_USER);
        assertEquals(WSecXInterface.OPERATE_NEW_PIN_ERR - 2, wsecx.login(WRONG, WSecXInterface.USER_TYPE_USER));
        // A refused UnLock does not add to the count: after two failures, the next wrong login
        // gives -3, not -4.
        assertFalse(wsecx.UnLock("0", WRONG));
        assertEquals(WSecXInterface.OPERATE_NEW_PIN_ERR - 3, wsecx.login(WRONG, WSecXInterface.USER_TYPE_USER));

        // After a successful UnLock the count starts over, so the next wrong PIN is the first
        // again.
        assertTrue(wsecx.UnLock("0", PIN));
        assertEquals(WSecXInterface.OPERATE_NEW_PIN_ERR - 1, wsecx.login(WRONG, WSecXInterface.USER_TYPE_USER));
    }

    @Test
    public void changesThePinAndKeepsEveryStoredKey() throws Exception {
        // A two-byte new PIN gives OPERATE_NEW_PIN_ERR, and the admin type gives
        // OPERATE_USER_TYPE_ERR, even while no PIN exists.
        assertEquals(WSecXInterface.OPERATE_NEW_PIN_ERR, wsecx.changePin(null, "12".getBytes(), WSecXInterface.USER_TYPE_USER));
        assertEquals(WSecXInterface.OPERATE_USER_TYPE_ERR, wsecx.changePin(null, PIN, WSecXInterface.USER_TYPE_ADMIN));
        // With no PIN yet, changePin sets one and logs in.
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.changePin(null, PIN, WSecXInterface.USER_TYPE_USER));
        // One RSA key at alias 0 and SM2 keys at "3" and "9" cover both algorithms and both key
        // uses, so the change below has to carry over all three.
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.generateRsaKeyPair(0, WSecXInterface.KEY_USE_SIGNATURE, 512));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.generateSM2KeyPair("3", WSecXInterface.KEY_USE_ENCRYPT));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.generateSM2KeyPair("9", WSecXInterface.KEY_USE_SIGNATURE));

        byte[] newPin = "87654321".getBytes();
        // A wrong old PIN and a null old PIN both give OPERATE_OLD_PIN_ERR once a PIN exists.
        assertEquals(WSecXInterface.OPERATE_OLD_PIN_ERR, wsecx.changePin(WRONG, newPin, WSecXInterface.USER_TYPE_USER));
        assertEquals(WSecXInterface.OPERATE_OLD_PIN_ERR, wsecx.changePin(null, newPin, WSecXInterface.USER_TYPE_USER));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.changePin(PIN, newPin, WSecXInterface.USER_TYPE_USER));

        wsecx.exit();
        wsecx = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
        // The fresh instance rejects the old PIN as the first wrong attempt and accepts the new
        // one.
        assertEquals(WSecXInterface.OPERATE_NEW_PIN_ERR - 1, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.login(newPin, WSecXInterface.USER_TYPE_USER));
        // All three keys still sign under the new PIN, so every key was re-encrypted under it.
        assertNotNull(wsecx.RSASign(0, WSecXInterface.KEY_USE_SIGNATURE, DATA, WSecXInterface.HASH_TYPE_SHA1_160));
        assertNotNull(wsecx.SMSign("3", WSecXInterface.KEY_USE_ENCRYPT, DATA, WSecXInterfaceImpl.HASH_TYPE_SM3));
        assertNotNull(wsecx.SMSign("9", WSecXInterface.KEY_USE_SIGNATURE, DATA, WSecXInterfaceImpl.HASH_TYPE_SM3));
    }

    @Test
    public void aChangeThatCannotReEncryptEveryKeyKeepsTheOldPinAndKeys() throws Exception {
        wsecx.changePin(null, PIN, WSecXInterface.USER_TYPE_USER);
        wsecx.generateRsaKeyPair(0, WSecXInterface.KEY_USE_SIGNATURE, 512);
        // A key at alias 5 that the PIN does not open.
        CryptoRecord foreign = new CryptoRecord();
        // The record is written straight into SecureStorage through CertCodec, without going
        // through the interface, so the current PIN does not open it.
        foreign.setType(WSecXInterface.KEY_USE_SIGNATURE);
        foreign.setKeyData(new byte[16]);
        new SecureStorage(RuntimeEnvironment.getApplication()).writeEntryData("5", CertCodec.encode(foreign), null);
        // Because the key at alias 5 can't be opened, the change fails with OPERATE_OLD_PIN_ERR. A
        // fresh instance then still logs in with the old PIN and the RSA key still signs.
        assertEquals(WSecXInterface.OPERATE_OLD_PIN_ERR, wsecx.changePin(PIN, "87654321".getBytes(), WSecXInterface.USER_TYPE_USER));

        wsecx = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));
        assertNotNull(wsecx.RSASign(0, WSecXInterface.KEY_USE_SIGNATURE, DATA, WSecXInterface.HASH_TYPE_SHA1_160));
    }
}
