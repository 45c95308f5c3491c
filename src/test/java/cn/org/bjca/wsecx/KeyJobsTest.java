/*
 * Drives the key operations of WSecXInterfaceImpl end to end: RSA and SM2 key generation, PKCS #10
 * requests, certificate binding, PKCS #12 import, signing, verification, encryption, certificate
 * fields and key listing. Before each test, setUp clears the key store, sets the PIN and logs in,
 * so every test starts with an empty store and a logged-in user. One TestCa, kept across tests,
 * issues certificates from the requests. Several tests cross-check the results with Bouncy
 * Castle's SM2Engine, SM2Signer and PKCS10CertificationRequest, so the library's output must
 * follow the standard encodings.
 */
package cn.org.bjca.wsecx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.org.bjca.wsecx.core.KeyCodec;
import cn.org.bjca.wsecx.core.SecEngine;
import cn.org.bjca.wsecx.exceptions.RSASignException;
import cn.org.bjca.wsecx.exceptions.SetCertificateException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;

/** The key jobs: RSA and SM2 keys, requests, certificates, signatures and encryption, through WSecXInterfaceImpl. */
@RunWith(RobolectricTestRunner.class)
public class KeyJobsTest {
    private static final byte[] PIN = "1234".getBytes();
    private static final byte[] DATA = "the message to sign".getBytes();
    private static final int SIGN = WSecXInterface.KEY_USE_SIGNATURE;
    private static final int ENC = WSecXInterface.KEY_USE_ENCRYPT;
    private static final int SM3 = WSecXInterfaceImpl.HASH_TYPE_SM3;
    /**
     * These are the standard SM2 curve parameters, used to build the Bouncy Castle keys that check
     * the library's SM2 output from outside.
     */
    private static final X9ECParameters SM2P256V1 = GMNamedCurves.getByName("sm2p256v1");

    /**
     * The CA is static and made only in the first setUp, so all tests share one CA key and one
     * issuer name. The issuer fields asserted in readsCertificateInformation come from that name.
     */
    private static TestCa ca;
    private WSecXInterfaceImpl wsecx;

    @Before
    public void setUp() throws Exception {
        if (ca == null) {
            ca = new TestCa("CN=BJCA,O=Test Org,OU=Test Unit,C=CN,L=Haidian,ST=Beijing,E=ca@example.com");
        }
        wsecx = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
        // Clearing the store first is what lets tests reuse aliases such as "1" and "3" without
        // meeting keys left by other tests.
        wsecx.ClearKeyStoreAndSetUserPin(PIN);
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));
    }

    /** Makes a key at the alias, has the CA certify its request, and binds the certificate. */
    private String certified(String alias, int keyUse, boolean sm2) throws Exception {
        // The sm2 flag picks the key type, and RSA keys here use a 512-bit modulus.
        int rc = sm2 ? wsecx.generateSM2KeyPair(alias, keyUse) : wsecx.generateRsaKeyPair(alias, keyUse, 512);
        assertEquals(WSecXInterface.OPERATE_SUCC, rc);
        // The request is Base64 text, and the CA's Base64 certificate is bound to the same alias
        // and key use that made the request.
        String cert = ca.issue(wsecx.genP10CertRequest(alias, keyUse));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.setCertificate(alias, keyUse, cert));
        return cert;
    }

    @Test
    public void generatesRsaKeyPairs() throws Exception {
        // Aliases are taken as strings or ints. The int 3 is accepted but 4 gives
        // OPERATE_ALIAS_ERR. A 4096-bit modulus and a key use of 3 are each refused with their own
        // code.
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.generateRsaKeyPair("5", ENC, 1024));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.generateRsaKeyPair(3, SIGN, 512));
        assertEquals(WSecXInterface.OPERATE_ALIAS_ERR, wsecx.generateRsaKeyPair(4, SIGN, 512));
        assertEquals(WSecXInterface.OPERATE_RSA_MODULUS_LEN_ERR, wsecx.generateRsaKeyPair("5", ENC, 4096));
        assertEquals(WSecXInterface.OPERATE_KEY_USE_ERR, wsecx.generateRsaKeyPair("5", 3, 512));
        assertTrue(wsecx.RSAVerify(DATA, wsecx.RSASign(3, SIGN, DATA, WSecXInterface.HASH_TYPE_SHA1_160),
                WSecXInterface.HASH_TYPE_SHA1_160, ca.issue(wsecx.genP10CertRequest(3, SIGN))));

        // A new instance after exit is not logged in, so generation returns OPERATE_NO_LOGIN.
        wsecx.exit();
        wsecx = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
        assertEquals(WSecXInterface.OPERATE_NO_LOGIN, wsecx.generateRsaKeyPair("5", ENC, 512));
    }

    @Test
    public void regeneratesAnRsaKeyUnderTheUsersPinOnly() throws Exception {
        // A wrong PIN gives OPERATE_LOGIN_FAIL, and the correct PIN regenerates the key.
        assertEquals(WSecXInterface.OPERATE_LOGIN_FAIL, wsecx.reGenerateRsaKeyPair("2", SIGN, 512, "4321".getBytes(), 1));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.reGenerateRsaKeyPair("2", SIGN, 512, PIN, 1));
        // The PIN stays set, and the new key opens under it.
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.login(PIN, WSecXInterface.USER_TYPE_USER));
        // The request comes from the regenerated key, so a signature that verifies under its
        // certificate shows the new key is the stored one.
        String cert = ca.issue(wsecx.genP10CertRequest("2", SIGN));
        assertTrue(wsecx.RSAVerify(DATA, wsecx.RSASign("2", SIGN, DATA, WSecXInterface.HASH_TYPE_SHA1_160), WSecXInterface.HASH_TYPE_SHA1_160, cert));
    }

    @Test
    public void generatesSm2KeyPairs() throws Exception {
        // Key use 0 is refused before any key is made.
        assertEquals(WSecXInterface.OPERATE_KEY_USE_ERR, wsecx.generateSM2KeyPair("1", 0));
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.generateSM2KeyPair("1", SIGN));
        // getKeyList maps an alias to its key use: 2 for a signature key, 1 for encryption and 3
        // for both, as listsStoredKeysAndExportsRsaKeys shows.
        assertEquals(2, wsecx.getKeyList().get("1"));
        // The signature is SEQUENCE { r, s }.
        assertEquals(2, ASN1Sequence.getInstance(Base64.getDecoder().decode(wsecx.SMSign("1", SIGN, DATA, SM3))).size());

        wsecx.exit();
        wsecx = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
        assertEquals(WSecXInterface.OPERATE_NO_LOGIN, wsecx.generateSM2KeyPair("1", SIGN));
    }

    @Test
    public void makesRequestsThatAnAuthorityVerifies() throws Exception {
        wsecx.generateRsaKeyPair("1", SIGN, 512);
        wsecx.generateSM2KeyPair("2", SIGN);
        // Both requests must parse with Bouncy Castle, and TestCa.verifies must accept each one.
        PKCS10CertificationRequest rsa = new PKCS10CertificationRequest(Base64.getDecoder().decode(wsecx.genP10CertRequest(1, SIGN)));
        PKCS10CertificationRequest sm2 = new PKCS10CertificationRequest(Base64.getDecoder().decode(wsecx.genP10CertRequest("2", SIGN)));
        assertTrue(TestCa.verifies(rsa));
        assertTrue(TestCa.verifies(sm2));
        // These identifiers are the ones P10Request writes for the RSA and SM2 paths.
        assertEquals("1.2.840.113549.1.1.5", rsa.getSignatureAlgorithm().getAlgorithm().getId());
        assertEquals("1.2.156.10197.1.501", sm2.getSignatureAlgorithm().getAlgorithm().getId());
        // genP10CertRequest takes no subject, and both key types get the same subject.
        assertEquals("CN=test_cn,C=test_org,O=test_org,L=test_L,ST=test_ST", sm2.getSubject().toString());
        assertEquals(sm2.getSubject(), rsa.getSubject());
        // An alias that holds no key gives null instead of throwing.
        assertNull(wsecx.genP10CertRequest("7", SIGN));
    }

    @Test
    public void bindsAndReadsCertificates() throws Exception {
        String cert = certified("4", ENC, false);
        // The bound certificate reads back as the same Base64 text, with the alias given as an int
        // here and as a string below.
        assertEquals(cert, wsecx.getCertificate(4, ENC));

        // A certificate from a different CA for the same key is rejected with
        // SetCertificateException, and the first certificate stays bound.
        TestCa other = new TestCa("CN=Other CA");
        String foreign = other.issue(wsecx.genP10CertRequest("4", ENC));
        assertThrows(SetCertificateException.class, () -> wsecx.setCertificate("4", ENC, foreign));
        assertEquals(cert, wsecx.getCertificate("4", ENC));
    }

    @Test
    public void importsAPkcs12AndSignsWithIt() throws Exception {
        // The CA's PKCS #12 is imported under its password, and the alias then signs with the
        // imported key, which is checked against the imported certificate. A wrong password
        // returns OPERATE_EXCEPTION rather than throwing.
        byte[] p12 = ca.p12("secret".toCharArray());
        assertEquals(WSecXInterface.OPERATE_SUCC, wsecx.setP12Certificate(6, SIGN, p12, "secret".getBytes()));
        String cert = wsecx.getCertificate("6", SIGN);
        assertTrue(wsecx.RSAVerify(DATA, wsecx.RSASign("6", SIGN, DATA, WSecXInterface.HASH_TYPE_SHA1_160), WSecXInterface.HASH_TYPE_SHA1_160, cert));
        assertEquals(WSecXInterface.OPERATE_EXCEPTION, wsecx.setP12Certificate("6", SIGN, p12, "wrong".getBytes()));
    }

    @Test
    public void signsAndVerifiesWithRsa() throws Exception {
        String cert = certified("1", SIGN, false);
        String signature = wsecx.RSASign("1", SIGN, DATA, WSecXInterface.HASH_TYPE_SHA1_160);
        assertTrue(wsecx.RSAVerify(DATA, signature, WSecXInterface.HASH_TYPE_SHA1_160, cert));
        // Changing the message must make the same signature fail.
        assertFalse(wsecx.RSAVerify("another message".getBytes(), signature, WSecXInterface.HASH_TYPE_SHA1_160, cert));

        // HASH_TYPE_NULL signs a digest that the caller made; it verifies as a signature of the data.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(DATA);
        // With HASH_TYPE_NULL the data is taken as a finished SHA-1 digest. Because signing is
        // deterministic here, the result equals the SHA1 signature string exactly.
        assertEquals(signature, wsecx.RSASign("1", SIGN, digest, WSecXInterface.HASH_TYPE_NULL));
        // MD5 is refused with RSASignException rather than with an error code.
        assertThrows(RSASignException.class, () -> wsecx.RSASign("1", SIGN, DATA, WSecXInterface.HASH_TYPE_MD5));
    }

    @Test
    public void encryptsToAnRsaCertificate() throws Exception {
        String cert = certified("2", ENC, false);
        String cipher = wsecx.RSAPubKeyEncrypt(DATA, cert);
        // Two separate encryptions each decrypt, with the alias given once as an int and once as a
        // string.
        assertArrayEquals(DATA, wsecx.RSAPriKeyDecrypt(cipher, 2, ENC));
        assertArrayEquals(DATA, wsecx.RSAPriKeyDecrypt(wsecx.RSAPubKeyEncrypt(DATA, cert), "2", ENC));
    }

    @Test
    public void signsAndVerifiesWithSm2() throws Exception {
        String cert = certified("3", SIGN, true);
        String signature = wsecx.SMSign("3", SIGN, DATA, SM3);
        assertTrue(wsecx.SM2Verify(DATA, signature, SM3, cert));
        assertFalse(wsecx.SM2Verify("another message".getBytes(), signature, SM3, cert));

        SM2Signer standard = new SM2Signer();
        // Bouncy Castle's SM2Signer, set up with no user ID parameter, must also accept the
        // signature. This holds the library to the standard DER signature over the raw data.
        standard.init(false, publicKeyOf(cert));
        standard.update(DATA, 0, DATA.length);
        assertTrue(standard.verifySignature(Base64.getDecoder().decode(signature)));
    }

    @Test
    public void encryptsToAnSm2CertificateBothWays() throws Exception {
        String cert = certified("3", ENC, true);
        byte[] message = new byte[100];
        new SecureRandom().nextBytes(message);
        for (byte[] plain : new byte[][] { DATA, message }) {
            // A short text and a 100-byte random message must both survive the round trip.
            assertArrayEquals(plain, wsecx.SM2PriKeyDecrypt(wsecx.SM2PubKeyEncrypt(plain, cert), "3", ENC));
        }

        // A standard ciphertext (C1C3C2) decrypts with the stored key.
        SM2Engine standard = new SM2Engine(SM2Engine.Mode.C1C3C2);
        standard.init(true, new ParametersWithRandom(publicKeyOf(cert), new SecureRandom()));
        // Bouncy Castle returns C1 as 65 bytes (0x04, X, Y), then C3 as 32 bytes, then C2. For the
        // 100-byte message that is 65 + 32 + 100 = 197 bytes. It is repacked as the SEQUENCE { x,
        // y, C3, C2 } that SM2PriKeyDecrypt reads.
        byte[] raw = standard.processBlock(message, 0, message.length);
        ECPoint c1 = SM2P256V1.getCurve().decodePoint(Arrays.copyOfRange(raw, 0, 65));
        byte[] cipher = new DERSequence(new ASN1Encodable[] { new ASN1Integer(c1.getAffineXCoord().toBigInteger()),
                new ASN1Integer(c1.getAffineYCoord().toBigInteger()), new DEROctetString(Arrays.copyOfRange(raw, 65, 97)),
                new DEROctetString(Arrays.copyOfRange(raw, 97, raw.length)) }).getEncoded();
        assertArrayEquals(message, wsecx.SM2PriKeyDecrypt(Base64.getEncoder().encodeToString(cipher), "3", ENC));
    }

    @Test
    public void writesSm2CiphertextThatAStandardDecryptorReads() throws Exception {
        // This test calls SecEngine directly, below WSecXInterfaceImpl. It makes a key pair and a
        // request from the raw key bytes, then has the CA issue a certificate.
        SecEngine engine = SecEngine.getInstance();
        Hashtable keys = engine.generateSM2KeyPair();
        byte[] publicKey = (byte[]) keys.get(SecEngine.KEYNAME_PUBLIC);
        byte[] privateKey = (byte[]) keys.get(SecEngine.KEYNAME_PRIVATE);
        String cert = ca.issue(Base64.getEncoder().encodeToString(engine.getP10CertRequest(2, publicKey, privateKey, "cn", "CN", "o", "l", "st")));
        byte[] message = new byte[100];
        new SecureRandom().nextBytes(message);

        ASN1Sequence seq = ASN1Sequence.getInstance(engine.SM2EncryptByCert(message, Base64.getDecoder().decode(cert)));
        // The library's SEQUENCE { x, y, C3, C2 } is rebuilt as 0x04, X, Y, C3, C2, the layout
        // that C1C3C2 mode reads. Each coordinate is forced to exactly 32 unsigned bytes, so a
        // short or sign-extended integer cannot shift C3 and C2.
        byte[] raw = Arrays.concatenate(new byte[][] { { 4 }, BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(0)).getValue()),
                BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(1)).getValue()),
                ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets(), ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets() });
        SM2Engine standard = new SM2Engine(SM2Engine.Mode.C1C3C2);
        BigInteger d = KeyCodec.decodeSingleKey(new ByteArrayInputStream(privateKey)).b();
        standard.init(false, new ECPrivateKeyParameters(d, new ECDomainParameters(SM2P256V1)));
        // Decrypting with only the private scalar shows the ciphertext was made for the generated
        // key.
        assertArrayEquals(message, standard.processBlock(raw, 0, raw.length));
    }

    @Test
    public void readsCertificateInformation() throws Exception {
        String cert = certified("5", SIGN, true);
        X509Certificate x509 = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(cert)));
        // The version comes back as "3". The serial is upper-case hex of BigInteger.toByteArray,
        // so a serial whose top bit is set starts with "00".
        assertEquals("3", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_VERSION));
        assertEquals(Hex.toHexString(x509.getSerialNumber().toByteArray()).toUpperCase(), wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_SERIAL));
        // The issuer fields match the name the shared CA was built with, and the signature
        // algorithm is reported by name.
        assertEquals("SHA256WITHRSA", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_SIGNALG));
        assertEquals("BJCA", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_ISSUER_NAME));
        assertEquals("CN", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_ISSUER_COUNTRY));
        assertEquals("Test Org", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_ISSUER_ORGAN));
        assertEquals("Test Unit", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_ISSUER_PART));
        assertEquals("Beijing", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_ISSUER_STATE));
        assertEquals("Haidian", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_ISSUER_CITY));
        assertEquals("ca@example.com", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_ISSUER_EMAIL));
        // The subject fields come from the fixed request subject, and a missing email gives an
        // empty string, not null.
        assertEquals("test_cn", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_SUBJECT_NAME));
        assertEquals("test_org", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_SUBJECT_ORGAN));
        assertEquals("test_L", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_SUBJECT_CITY));
        assertEquals("test_ST", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_SUBJECT_STATE));
        assertEquals("", wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_SUBJECT_EMAIL));
        // Only the yyMMdd prefix of the start time is compared with notBefore, formatted in the
        // default time zone.
        String start = new java.text.SimpleDateFormat("yyMMdd").format(x509.getNotBefore());
        assertTrue(wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_START_TIME).startsWith(start));
        assertTrue(wsecx.getCertInfo(cert, SecEngine.BCA_GET_CERT_END_TIME).length() > 0);
        // An extension comes back as a String built from its encoded bytes. An empty OID, or an
        // OID not present in the certificate, gives null.
        assertEquals(new String(TestCa.EXT_VALUE.getEncoded()), wsecx.getCertInfoByOid(cert, TestCa.EXT_OID.getId()));
        assertNull(wsecx.getCertInfoByOid(cert, ""));
        assertNull(wsecx.getCertInfoByOid(cert, "1.2.3.4"));

        // An algorithm with no name in the table is given by its OID.
        TestCa pss = new TestCa("CN=BJCA");
        pss.algorithm = "SHA256withRSAandMGF1";
        // With this algorithm the CA's certificate reports an OID in place of a name.
        assertEquals("1.2.840.113549.1.1.10", wsecx.getCertInfo(pss.issue(wsecx.genP10CertRequest("5", SIGN)), SecEngine.BCA_GET_CERT_SIGNALG));

    }

    @Test
    public void listsStoredKeysAndExportsRsaKeys() throws Exception {
        String cert = certified("0", ENC, false);
        certified("1", SIGN, false);
        HashMap list = wsecx.getKeyList();
        // The ENC key lists as 1 and the SIGN key as 2. Adding an SM2 encryption key to alias "1"
        // later makes it 3.
        assertEquals(1, list.get("0"));
        assertEquals(2, list.get("1"));

        // test() exports key entries into a KeyStore, and the certificate for alias "0" must equal
        // the bound one byte for byte.
        KeyStore store = wsecx.test();
        assertTrue(store.isKeyEntry("0"));
        assertTrue(store.isKeyEntry("1"));
        assertArrayEquals(Base64.getDecoder().decode(cert), store.getCertificate("0").getEncoded());

        wsecx.generateSM2KeyPair("1", ENC);
        assertEquals(3, wsecx.getKeyList().get("1"));
        // An alias with both keys gives its signature key; an SM2 key, or one with no certificate, is left out.
        wsecx.generateSM2KeyPair("2", SIGN);
        wsecx.generateRsaKeyPair("3", SIGN, 512);
        // Alias "1" stays a key entry after gaining the SM2 key. Alias "2" holds only an SM2 key
        // and "3" has no certificate, so neither appears.
        store = wsecx.test();
        assertTrue(store.isKeyEntry("0"));
        assertTrue(store.isKeyEntry("1"));
        assertFalse(store.containsAlias("2"));
        assertFalse(store.containsAlias("3"));
    }

    /**
     * Takes the public point from the certificate's SubjectPublicKeyInfo and builds a Bouncy
     * Castle key on sm2p256v1, which the standard SM2 checks above use.
     */
    private static ECPublicKeyParameters publicKeyOf(String cert) {
        byte[] point = Certificate.getInstance(Base64.getDecoder().decode(cert)).getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
        ECDomainParameters domain = new ECDomainParameters(SM2P256V1);
        return new ECPublicKeyParameters(SM2P256V1.getCurve().decodePoint(point), domain);
    }
}
