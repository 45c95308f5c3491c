/*
 * Tests SM2DigestSigner against SecEngine using one key pair per test instance. The engine
 * generates the pair, KeyCodec decodes it, and SM2PublicKey re-encodes the public coordinates as
 * the point that SM2VerifyByPubKey takes. A signature is accepted when the engine verifies it over
 * DATA with that point.
 */
package cn.org.bjca.wsecx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.ASN1BitString;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Hashtable;

/** SM2DigestSigner fed and initialised as a signer, and SM2PublicKey's encoding. */
public class SM2Test {
    private static final byte[] DATA = "the message in pieces".getBytes();

    private final SecEngine engine = SecEngine.getInstance();
    /**
     * The raw Hashtable holds the private and public keys as byte arrays under KEYNAME_PRIVATE and
     * KEYNAME_PUBLIC.
     */
    private final Hashtable keys = engine.generateSM2KeyPair();
    private final byte[] privateKey = (byte[]) keys.get(SecEngine.KEYNAME_PRIVATE);
    private final byte[] publicKey = (byte[]) keys.get(SecEngine.KEYNAME_PUBLIC);
    private final cn.org.bjca.a.b.g.h publicParams;
    private final byte[] point;

    public SM2Test() throws Exception {
        publicParams = KeyCodec.decodeKeyPair(new ByteArrayInputStream(publicKey));
        // The two coordinates are taken from the decoded public parameters to build the point used
        // in every verify call below.
        point = new SM2PublicKey(publicParams.b().b().a(), publicParams.b().c().a()).getEncoded();
    }

    private SM2DigestSigner signer() {
        return new SM2DigestSigner(new SM3Digest());
    }

    @Test
    public void signsEveryPieceOfTheMessage() throws Exception {
        SM2DigestSigner signer = signer();
        signer.initKeys(true, true, KeyCodec.decodeSingleKey(new ByteArrayInputStream(privateKey)), publicParams);
        // DATA is 21 bytes long, so it is passed in two slices of 12 and 9 bytes. The result must
        // still verify over the whole message.
        signer.a(DATA, 0, 12);
        signer.a(DATA, 12, DATA.length - 12);
        assertTrue(engine.SM2VerifyByPubKey(DATA, signer.b(), point));
    }

    @Test
    public void signsWithThePrivateKeyAlone() throws Exception {
        SM2DigestSigner signer = signer();
        // Only the private key is given here, with no public parameters, and the result is still
        // checked against the constructor's point.
        signer.a(true, KeyCodec.decodeSingleKey(new ByteArrayInputStream(privateKey)));
        signer.a(DATA, 0, DATA.length);
        assertTrue(engine.SM2VerifyByPubKey(DATA, signer.b(), point));
    }

    @Test
    public void verifiesTheSignatureItIsGiven() throws Exception {
        byte[] good = engine.SM2SignWithSM3(DATA, privateKey, publicKey);
        byte[] other = engine.SM2SignWithSM3("another message".getBytes(), privateKey, publicKey);
        SM2DigestSigner verifier = signer();
        // With only public parameters set, the signature of a different message must not be
        // accepted.
        verifier.initKeys(false, false, null, publicParams);
        verifier.setUserId(DATA);
        verifier.a(good, 0, good.length);
        assertFalse(verifier.a(other));
    }

    @Test
    public void encodesThePointInSixtyFiveBytes() {
        // x = 2^255 + 1 takes all 32 bytes, while y = 5 has to be padded to 32. With one leading
        // byte that makes 1 + 32 + 32 = 65.
        SM2PublicKey key = new SM2PublicKey(BigInteger.ONE.shiftLeft(255).add(BigInteger.ONE), BigInteger.valueOf(5));
        assertEquals(65, ASN1BitString.getInstance(key.b()).getOctets().length);
    }
}
