/*
 * A certificate authority for the tests, holding an X.500 name and an RSA key pair made in its
 * constructor. issue(String) takes a Base64 PKCS #10 request, checks the request's own signature
 * with BouncyCastle, and returns a Base64 certificate for the request's subject and public key.
 * p12 runs a fresh RSA key through the same private issue step and packs the key and certificate
 * into a PKCS #12 store. Each certificate is signed with the authority's private key using the
 * current `algorithm`, and carries the extension EXT_OID with value EXT_VALUE.
 */
package cn.org.bjca.wsecx;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Date;

/** A certificate authority for the tests: it checks a PKCS #10 request and issues a certificate for its key. */
final class TestCa {
    /**
     * A single provider instance is handed to the signer and verifier builders through
     * setProvider.
     */
    static final BouncyCastleProvider BC = new BouncyCastleProvider();
    /**
     * Added as a non-critical extension to each certificate this class issues, so tests can look
     * for it and its value.
     */
    static final ASN1ObjectIdentifier EXT_OID = new ASN1ObjectIdentifier("1.3.6.1.4.1.55555.1");
    static final DERUTF8String EXT_VALUE = new DERUTF8String("user-42");

    private final X500Name name;
    private final KeyPair keys;
    /**
     * Not final, so a test can switch the signing algorithm before calling issue. It has to name
     * an RSA signature, since the authority's key is RSA.
     */
    String algorithm = "SHA256withRSA";

    TestCa(String name) throws Exception {
        this.name = new X500Name(name);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        this.keys = generator.generateKeyPair();
    }

    /** Verifies the Base64 request and returns the Base64 certificate for its subject and key. */
    String issue(String p10Base64) throws Exception {
        // Bad Base64 makes the decoder throw IllegalArgumentException before any parsing happens.
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.getDecoder().decode(p10Base64));
        // A request whose signature fails is refused with IllegalArgumentException.
        if (!verifies(request)) {
            throw new IllegalArgumentException("bad request signature");
        }
        return Base64.getEncoder().encodeToString(issue(request.getSubject(), request.getSubjectPublicKeyInfo()));
    }

    /** A PKCS #12 holding a new RSA key and its certificate from this authority. */
    byte[] p12(char[] password) throws Exception {
        // No initialize call here, so the key size is the generator's default.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        byte[] der = issue(new X500Name("CN=p12 user"), SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store, which setKeyEntry needs first.
        store.load(null, null);
        // The same password protects both the key entry and the stored file written at 191.
        store.setKeyEntry("user", pair.getPrivate(), password, new Certificate[] { cert });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password);
        return out.toByteArray();
    }

    static boolean verifies(PKCS10CertificationRequest request) throws Exception {
        // The check uses the public key carried inside the request itself, so it proves only that
        // the sender holds the matching private key.
        return request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(request.getSubjectPublicKeyInfo()));
    }

    private byte[] issue(X500Name subject, SubjectPublicKeyInfo key) throws Exception {
        // The time in milliseconds serves both as the serial number and as the centre of the
        // validity window.
        long now = System.currentTimeMillis();
        // 86400000 ms is one day: the certificate is valid from one day before issue until 365
        // days after it.
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
                new Date(now + 86400000L * 365), subject, key);
        builder.addExtension(EXT_OID, false, EXT_VALUE);
        return builder.build(new JcaContentSignerBuilder(algorithm).setProvider(BC).build(keys.getPrivate())).getEncoded();
    }
}
