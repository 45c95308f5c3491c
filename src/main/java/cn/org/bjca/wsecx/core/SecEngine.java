/*
 * Gathers RSA and SM2 signing, verification, encryption and key-pair generation, certificate
 * request building, X.509 field reading, PKCS12 import into SecureStorage and password-based block
 * encryption behind one lazily created instance. Keys travel as byte arrays: generateRSAKeyPair
 * and generateSM2KeyPair return a Hashtable of encodings under KEYNAME_PUBLIC and KEYNAME_PRIVATE,
 * and the sign, decrypt and getP10CertRequest methods decode such arrays again through KeyCodec.
 * Each certificate method parses its DER input afresh and walks to the part it needs, so no parsed
 * state is kept between calls. setP12Cert runs isP12CertSupported, which checks the issuer through
 * isCertSupported and getCertInfo, then stores length-prefixed RSA key parts with the private part
 * encrypted under a key and IV from Pin2DESedeKey. The static tables map signature algorithm names
 * and OIDs, and getCertInfo uses the OID-to-name table.
 */
package cn.org.bjca.wsecx.core;

import cn.org.bjca.a.a.ac;
import cn.org.bjca.a.a.ad;
import cn.org.bjca.a.a.ag;
import cn.org.bjca.a.a.e_2;
import cn.org.bjca.a.a.f.k;
import cn.org.bjca.a.b.a_2;
import cn.org.bjca.a.b.b_2;
import cn.org.bjca.a.b.g.o;
import cn.org.bjca.a.b.g_2;
import cn.org.bjca.wsecx.WSecXInterface;
import cn.org.bjca.wsecx.exceptions.P10Exception;
import cn.org.bjca.wsecx.exceptions.SetCertificateException;
import cn.org.bjca.wsecx.storage.SecureStorage;

import com.bjca.xinshoushu.utils.EncryptEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * RSA/SM2 签名、加解密及证书信息解析
 */
public class SecEngine {

	/**
	 * Filled by getInstance on first call; the class keeps no other instance state, so every
	 * method behaves the same on the one object.
	 */
	private static SecEngine instance = null;

	/**
	 * Hashtable keys under which generateRSAKeyPair and generateSM2KeyPair store the public and
	 * private encodings.
	 */
	public static String KEYNAME_PUBLIC = "PUBLICKEY";
	public static String KEYNAME_PRIVATE = "PRIVATEKEY";

	/**
	 * Together with KEYUSE_SIGNATURE, the only values checkKeyUse accepts.
	 */
	public static final int KEYUSE_ENCIPHERMENT = 1;

	public static final int KEYUSE_SIGNATURE = 2;

	// SEC_CERTIFICATE_INFO_TYPE
	public static final byte BCA_GET_CERT_VERSION = (byte) 1;
	/**
	 * Selector values for getCertInfo's action argument; any value outside 1 to 20 falls to the
	 * default branch and yields a zero-length array.
	 */
	public static final byte BCA_GET_CERT_SERIAL = (byte) 2;
	public static final byte BCA_GET_CERT_SIGNALG = (byte) 3;
	public static final byte BCA_GET_CERT_ISSUER_COUNTRY = (byte) 4;
	public static final byte BCA_GET_CERT_ISSUER_ORGAN = (byte) 5;
	public static final byte BCA_GET_CERT_ISSUER_PART = (byte) 6;
	public static final byte BCA_GET_CERT_ISSUER_STATE = (byte) 7;
	public static final byte BCA_GET_CERT_ISSUER_NAME = (byte) 8;
	public static final byte BCA_GET_CERT_ISSUER_CITY = (byte) 9;
	public static final byte BCA_GET_CERT_ISSUER_EMAIL = (byte) 10;
	public static final byte BCA_GET_CERT_START_TIME = (byte) 11;
	public static final byte BCA_GET_CERT_END_TIME = (byte) 12;
	public static final byte BCA_GET_CERT_SUBJECT_COUNTRY = (byte) 13;
	public static final byte BCA_GET_CERT_SUBJECT_ORGAN = (byte) 14;
	public static final byte BCA_GET_CERT_SUBJECT_PART = (byte) 15;
	public static final byte BCA_GET_CERT_SUBJECT_STATE = (byte) 16;
	public static final byte BCA_GET_CERT_SUBJECT_NAME = (byte) 17;
	public static final byte BCA_GET_CERT_SUBJECT_CITY = (byte) 18;
	public static final byte BCA_GET_CERT_SUBJECT_EMAIL = (byte) 19;
	/**
	 * Unlike the other selectors, this one returns getPubKeyByCert's bytes directly instead of
	 * text written through the output stream.
	 */
	public static final byte BCA_GET_CERT_DER_PUBLIC_KEY = (byte) 20;

	private static final String LOG_TAG = "SecEngine";

	/**
	 * Regular expressions that isCertSupported matches against the issuer common name with
	 * String.matches, which needs the whole name to match; plain entries accept only that exact
	 * text, while the entry ending in .*? accepts any name with that prefix.
	 */
	private static final String[] CERT_ISSUER_PATTERNS = new String[] { "BJCA", "SCCA", "BeiJing GCA", "BeiJing ROOT CA", "Public Trust CA", "Public Trust Root CA", "Public Trust CA-1",
			"Public Trust CA-2", "Trust-Sign.*?", "UTrust Root CA", "BJCA TEST CA", "ZIT CA", "AXTX CA-1" };

	private SecEngine() {
	}

	/**
	 * Creates the instance on first call and returns the same object afterwards; the private
	 * constructor leaves this as the only way to get one.
	 */
	public static SecEngine getInstance() {
		if (instance == null) {
			instance = new SecEngine();
		}
		return instance;
	}

	/**
	 * RSA私钥签名
	 * 
	 * @param dataByte
	 * @param privateKey
	 * @param hashFirst
	 * @return
	 */
	public byte[] RSASign(byte[] dataByte, byte[] privateKey, boolean hashFirst) {
		// Any Throwable, checked or not, including the explicit Exception for a null decoded key,
		// leaves through sneakyThrow unchanged, so callers see the original type although the
		// method declares none.
		try {
			o dkp = KeyCodec.decodeCrtKey(new ByteArrayInputStream(privateKey));
			if (dkp == null) {
				throw new Exception("Generate RSA keys first!");
			}
			// Both branches use the same digest and signer types with true as the first init
			// argument; they differ only in whether the data is streamed with a(data, 0, len) and
			// finished with b(), or handed whole to b(byte[]).
			if (hashFirst) {
				cn.org.bjca.a.b.a.d dig = new cn.org.bjca.a.b.a.d();
				cn.org.bjca.a.b.i.b signer = new cn.org.bjca.a.b.i.b(dig);
				signer.a(true, dkp);
				signer.a(dataByte, 0, dataByte.length);
				return signer.b();
			}
			cn.org.bjca.a.b.a.d dig = new cn.org.bjca.a.b.a.d();
			cn.org.bjca.a.b.i.b signer = new cn.org.bjca.a.b.i.b(dig);
			signer.a(true, dkp);
			return signer.b(dataByte);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * 使用传进来的RSA公钥来验证签名
	 * 
	 * @param src
	 * @param sign
	 * @param pubKey
	 * @return
	 * @throws IOException
	 */
	public boolean RSAVerifyByStandRSAPubKey(byte[] src, byte[] sign, byte[] pubKey) throws IOException {
		// 将公钥转换为Sequence
		e_2 asn1 = new e_2(new ByteArrayInputStream(pubKey));
		// pubKey must itself be a DER sequence, not a whole certificate; any other top-level
		// element makes this cast throw ClassCastException.
		cn.org.bjca.a.a.l seq = (cn.org.bjca.a.a.l) asn1.a();

		// 取出公钥参数
		cn.org.bjca.a.a.f.c rsaPubStructure = new cn.org.bjca.a.a.f.c(seq);
		BigInteger modulus = rsaPubStructure.e();
		BigInteger publicExponent = rsaPubStructure.f();
		// Built from the two values read just above with false as its first argument, the same
		// form RSAEncryptByCert and generateRSAKeyPair use for public keys.
		cn.org.bjca.a.b.g.n pub = new cn.org.bjca.a.b.g.n(false, modulus, publicExponent);

		// 通过公钥验证签名
		cn.org.bjca.a.b.a.d dig = new cn.org.bjca.a.b.a.d();
		cn.org.bjca.a.b.i.b signer = new cn.org.bjca.a.b.i.b(dig);
		// Same digest and signer types as RSASign's hashFirst branch, set up with false where
		// RSASign passes true; src is streamed in before a(sign) gives the boolean result.
		signer.a(false, pub);
		signer.a(src, 0, src.length);
		return signer.a(sign);
	}

	/**
	 * 使用传进来的证书的公钥来RSA加密下传进来的原文
	 * 
	 * @param src
	 * @param cert
	 * @return
	 * @throws IOException
	 */
	public byte[] RSAEncryptByCert(byte[] src, byte[] cert) throws cn.org.bjca.a.b.k, IOException {
		// 将证书转换为Sequence
		e_2 asn1 = new e_2(new ByteArrayInputStream(cert));
		cn.org.bjca.a.a.l seq = (cn.org.bjca.a.a.l) asn1.a();
		cn.org.bjca.a.a.f.g x509 = new cn.org.bjca.a.a.f.g(seq);
		cn.org.bjca.a.a.f.d subjectPublicKeyInfo = x509.f();
		// The path certificate, f(), e() to the key sequence is the same one getPubKeyByCert
		// takes; a key part that is not a sequence fails at this cast.
		cn.org.bjca.a.a.l pubKeySeq = (cn.org.bjca.a.a.l) subjectPublicKeyInfo.e();
		cn.org.bjca.a.a.f.c rsaPubStructure = new cn.org.bjca.a.a.f.c(pubKeySeq);

		cn.org.bjca.a.b.g.n pubKeyParams = new cn.org.bjca.a.b.g.n(false, rsaPubStructure.e(), rsaPubStructure.f());
		a_2 cipher = new cn.org.bjca.a.b.b.a(new cn.org.bjca.a.b.c.e());
		cipher.a(true, pubKeyParams);
		// The parser is closed before encrypting because only the key values already read from it
		// are needed from here on.
		asn1.close();
		return cipher.a(src, 0, src.length);
	}

	/**
	 * 使用私钥进行RSA解密
	 * 
	 * @param cipherText
	 * @param rsaPrivate
	 * @return
	 * @throws IOException
	 */
	public byte[] RSADecrypt(byte[] cipherText, byte[] rsaPrivate) throws cn.org.bjca.a.b.k, IOException {
		// Reads rsaPrivate with the same KeyCodec.decodeCrtKey call as RSASign and uses
		// RSAEncryptByCert's cipher type, set up with false where that method passes true.
		o priKey = KeyCodec.decodeCrtKey(new ByteArrayInputStream(rsaPrivate));
		a_2 cipher = new cn.org.bjca.a.b.b.a(new cn.org.bjca.a.b.c.e());
		cipher.a(false, priKey);
		return cipher.a(cipherText, 0, cipherText.length);
	}

	/**
	 * 国密SM2SM3算法,私钥签名
	 * 
	 * @param dataByte
	 * @param privateKey
	 * @param publicKey
	 * @return
	 * @throws IOException
	 */
	public byte[] SM2SignWithSM3(byte[] dataByte, byte[] privateKey, byte[] publicKey) throws IOException {
		SM3Digest dig = new SM3Digest();

		SM2DigestSigner signer = new SM2DigestSigner(dig);

		// privateKey is read with decodeSingleKey and publicKey with decodeKeyPair, matching the
		// encodeSingleKey and encodeKeyPair calls generateSM2KeyPair makes for its private and
		// public entries.
		signer.initKeys(true, true, KeyCodec.decodeSingleKey(new ByteArrayInputStream(privateKey)), KeyCodec.decodeKeyPair(new ByteArrayInputStream(publicKey)));
		signer.a(dataByte, 0, dataByte.length);
		return signer.b();
	}

	/**
	 * 国密SM2SM3算法,公钥验签
	 * 
	 * @param data
	 * @param signData
	 * @param pubKey
	 * @return
	 */
	public boolean SM2VerifyByPubKey(byte[] data, byte[] signData, byte[] pubKey) {
		// 通过公钥验证签名
		SM2PublicKey publicKey = new SM2PublicKey(pubKey);
		SM3Digest dig = new SM3Digest();
		SM2DigestSigner signer = new SM2DigestSigner(dig);

		// The key point is rebuilt from the X and Y that SM2PublicKey reads out of pubKey, on the
		// curve from SM2Engine.getDomainParameters, the same parameters generateSM2KeyPair draws
		// keys from; the private-key slot is null because only verification takes place.
		signer.initKeys(false, false, null, new cn.org.bjca.a.b.g.h(SM2Engine.createPoint(publicKey.getX(), publicKey.getY()), SM2Engine.getDomainParameters()));
		signer.setUserId(data);
		signer.a(signData, 0, signData.length);
		return signer.a(signData);
	}

	/**
	 * 国密SM2算法, 使用公钥加密
	 * 
	 * @param plainText
	 * @param cert
	 * @return
	 * @throws IOException
	 */
	public byte[] SM2EncryptByCert(byte[] plainText, byte[] cert) throws IOException {
		e_2 bIn = new e_2(new ByteArrayInputStream(cert));
		cn.org.bjca.a.a.l seq = (cn.org.bjca.a.a.l) bIn.a();

		cn.org.bjca.a.a.f.g cer = new cn.org.bjca.a.a.f.g(seq);
		cn.org.bjca.a.a.f.d publicKeyInfo = cer.f();
		// Takes the raw key bytes from the certificate's key info, the same extraction
		// getSM2PubKeyByCert performs, and turns them into a curve point below.
		byte[] pub = publicKeyInfo.f();

		// 通过公钥加密数据
		SM2PublicKey publicKey = new SM2PublicKey(pub);
		cn.org.bjca.a.b.g.h pubKey = new cn.org.bjca.a.b.g.h(SM2Engine.createPoint(publicKey.getX(), publicKey.getY()), SM2Engine.getDomainParameters());
		SM2Engine sm2Engine = new SM2Engine();
		// Only the public parameters are given, with the two flags set true and false, the
		// opposite of SM2PriKeyDecrypt, which passes only the private parameters.
		sm2Engine.a(true, false, null, pubKey, null);
		return sm2Engine.a(plainText, 0, plainText.length);
	}

	/**
	 * SM2加密数据解密
	 * 
	 * @param cipherText
	 * @return
	 * @throws IOException
	 */
	public byte[] SM2PriKeyDecrypt(byte[] cipherText, byte[] priKey) throws IOException {
		e_2 bIn = new e_2(new ByteArrayInputStream(cipherText));
		// cipherText must be a DER sequence that SM2CipherText can read; only the inner bytes it
		// returns, not the whole input, go to the engine.
		cn.org.bjca.a.a.l seq = (cn.org.bjca.a.a.l) bIn.a();

		SM2CipherText sm2CipherText = new SM2CipherText(seq);
		cn.org.bjca.a.b.g.g priKeyParams = KeyCodec.decodeSingleKey(new ByteArrayInputStream(priKey));
		SM2Engine sm2Engine = new SM2Engine();
		sm2Engine.a(false, true, priKeyParams, null, null);
		return sm2Engine.a(sm2CipherText.getCipherText(), 0, sm2CipherText.getCipherText().length);
	}

	/**
	 * Returns a Hashtable with the public encoding under KEYNAME_PUBLIC and the private encoding
	 * under KEYNAME_PRIVATE; len goes unchanged to EncryptEngine.genRSAKeyPair.
	 */
	public Hashtable generateRSAKeyPair(int len) {
		Hashtable keysTable = new Hashtable();
		byte[][] keysBytes = EncryptEngine.genRSAKeyPair(len);
		// The returned rows are used by index: 5 as the modulus and 3 as the public exponent, both
		// for the public key and as the first two private values, 6 and 7 as p and q, and 0, 1, 2
		// and 4 for the remaining private slots.
		byte[] modulus = keysBytes[5];
		byte[] e = keysBytes[3];
		// Every row is read with signum 1 as an unsigned magnitude, so a leading byte of 0x80 or
		// more still gives a positive number.
		cn.org.bjca.a.b.g.n publicKey = new cn.org.bjca.a.b.g.n(false, new BigInteger(1, modulus), new BigInteger(1, e));

		BigInteger p = new BigInteger(1, keysBytes[6]);
		BigInteger q = new BigInteger(1, keysBytes[7]);
		o privateKey = new o(new BigInteger(1, keysBytes[5]), new BigInteger(1, keysBytes[3]), new BigInteger(1, keysBytes[0]),
				p, q, new BigInteger(1, keysBytes[1]), new BigInteger(1, keysBytes[2]), new BigInteger(1, keysBytes[4]));

		// RSASign, RSADecrypt and getP10CertRequest read private keys back with
		// KeyCodec.decodeCrtKey, the decoder named for this encodeCrtKey output.
		byte[] publicKeyByte = KeyCodec.encodeTwoPartKey(publicKey);
		byte[] privateKeyByte = KeyCodec.encodeCrtKey(privateKey);

		keysTable.put(KEYNAME_PUBLIC, publicKeyByte);
		keysTable.put(KEYNAME_PRIVATE, privateKeyByte);
		return keysTable;
	}

	/**
	 * 生成国密公私钥对
	 * 
	 * @return
	 */
	public Hashtable generateSM2KeyPair() {
		// A new SecureRandom on each call feeds the generator; the curve parameters are the same
		// ones the SM2 verify and encrypt methods build their points on.
		SecureRandom random = new SecureRandom();
		cn.org.bjca.a.b.g.d ecParams = SM2Engine.getDomainParameters();
		cn.org.bjca.a.b.g.e keygenParams = new cn.org.bjca.a.b.g.e(ecParams, random);
		cn.org.bjca.a.b.d.a generator = new cn.org.bjca.a.b.d.a();
		generator.a(keygenParams);
		b_2 keyPair = generator.a();

		cn.org.bjca.a.b.g.h publicKey = (cn.org.bjca.a.b.g.h) keyPair.a();
		cn.org.bjca.a.b.g.g privateKey = (cn.org.bjca.a.b.g.g) keyPair.b();

		// These encodings match what SM2SignWithSM3 and getP10CertRequest's algId 2 branch decode:
		// decodeKeyPair for the public entry and decodeSingleKey for the private one.
		byte[] publicKeyByte = KeyCodec.encodeKeyPair(publicKey);
		byte[] privateKeyByte = KeyCodec.encodeSingleKey(privateKey);

		Hashtable hashtable = new Hashtable();
		hashtable.put(KEYNAME_PUBLIC, publicKeyByte);
		hashtable.put(KEYNAME_PRIVATE, privateKeyByte);
		return hashtable;
	}

	/**
	 * 获取国密、RSA证书签发请求
	 * 
	 * @param algId
	 * @param publicKey
	 * @param privateKey
	 * @param commonName
	 * @param country
	 * @param organization
	 * @param location
	 * @param province
	 * @return
	 * @throws P10Exception
	 * @throws IOException
	 */
	public byte[] getP10CertRequest(int algId, byte[] publicKey, byte[] privateKey, String commonName, String country, String organization, String location, String province)
			throws cn.org.bjca.a.b.k, P10Exception, IOException {
		// algId 1 builds an RSA request signed with SHA1withRSA and algId 2 an SM3WITHSM2 request;
		// any other value skips both cases and ends in P10Exception.
		switch (algId) {
		case 1:
			o dkp = KeyCodec.decodeCrtKey(new ByteArrayInputStream(privateKey));
			// publicKey is read as two blocks, each a four-byte big-endian length followed by that
			// many bytes, the layout encodeRsaPublicKey writes; the first block is the modulus,
			// the second the exponent.
			ByteArrayInputStream inpBuffer = new ByteArrayInputStream(publicKey);
			DataInputStream dipInput = new DataInputStream(inpBuffer);
			byte[] modulus = new byte[dipInput.readInt()];
			dipInput.read(modulus);

			// The blocks are read as signed two's-complement values, matching
			// BigInteger.toByteArray, which adds a zero byte when the top bit is set; e.g. 0x00
			// 0xC3 gives 195, while 0xC3 alone would give -61.
			BigInteger modulusValue = new BigInteger(modulus);
			byte[] exponent = new byte[dipInput.readInt()];
			dipInput.read(exponent);

			BigInteger exponentValue = new BigInteger(exponent);

			cn.org.bjca.a.b.g.n key = new cn.org.bjca.a.b.g.n(false, modulusValue, exponentValue);
			dipInput.close();
			P10Request p10 = new P10Request("SHA1withRSA", "RSA", buildX500Name(commonName, country, organization, location, province), key, null, // attributes
					dkp, (byte) 0);
			return p10.getEncoded();

		case 2:
			cn.org.bjca.a.b.g.g priKeyParams = KeyCodec.decodeSingleKey(new ByteArrayInputStream(privateKey));

			cn.org.bjca.a.b.g.h pubKeyParams = KeyCodec.decodeKeyPair(new ByteArrayInputStream(publicKey));
			// Unlike the RSA case, the SM2 request takes no separate key-algorithm name and gets
			// the decoded key parameters directly.
			P10Request p10Req = new P10Request("SM3WITHSM2", buildX500Name(commonName, country, organization, location, province), pubKeyParams, null, // attributes
					priKeyParams);
			return p10Req.getEncoded();
		}

		throw new P10Exception("cert doesn't exist");
	}

	/**
	 * 从证书中获取公钥
	 * 
	 * @param src
	 * @return
	 * @throws IOException
	 */
	public byte[] getPubKeyByCert(byte[] src) throws IOException {
		e_2 bIn1 = new e_2(new ByteArrayInputStream(src));
		cn.org.bjca.a.a.l seq1 = (cn.org.bjca.a.a.l) bIn1.a();
		cn.org.bjca.a.a.f.g cer = new cn.org.bjca.a.a.f.g(seq1);
		// The certificate's key part must be a sequence that cn.org.bjca.a.a.f.c accepts;
		// otherwise the cast or the constructor throws.
		cn.org.bjca.a.a.f.c rsaPubStructure = new cn.org.bjca.a.a.f.c((cn.org.bjca.a.a.l) cer.f().e());
		return rsaPubStructure.a();
	}

	/**
	 * 获取证书的SM2公钥
	 * 
	 * @param src
	 * @return
	 * @throws IOException
	 */
	public byte[] getSM2PubKeyByCert(byte[] src) throws IOException {
		e_2 bIn = new e_2(new ByteArrayInputStream(src));
		cn.org.bjca.a.a.l seq = (cn.org.bjca.a.a.l) bIn.a();

		cn.org.bjca.a.a.f.g cer = new cn.org.bjca.a.a.f.g(seq);
		cn.org.bjca.a.a.f.d publicKeyInfo = cer.f();
		// Unlike getPubKeyByCert, this uses the raw key bytes from f() rather than the sequence
		// from e(), and returns SM2PublicKey's own encoding of them.
		byte[] pub = publicKeyInfo.f();

		SM2PublicKey publicKey = new SM2PublicKey(pub);
		return publicKey.getEncoded();
	}

	/**
	 * 获取证书头信息
	 * 
	 * @param cert
	 * @param action
	 * @return
	 * @throws IOException
	 */
	public byte[] getCertInfo(byte[] cert, byte action) throws IOException {

		ByteArrayOutputStream oup = new ByteArrayOutputStream();
		DataOutputStream dop = new DataOutputStream(oup);

		// Decode DER
		if (cert == null) {
			return null;
		}

		// Decode the content
		e_2 asn1 = new e_2(cert);
		// The whole certificate is parsed again on every call, so reading several fields means
		// several full parses.
		final cn.org.bjca.a.a.l seq = (cn.org.bjca.a.a.l) asn1.a();
		cn.org.bjca.a.a.f.g cer = new cn.org.bjca.a.a.f.g(seq);
		// The cases below read the issuer name from tbs.g(), the subject name from tbs.j(), the
		// times from h() and i(), the version from e() and the serial from f().
		cn.org.bjca.a.a.f.e tbs = cer.e();

		switch (action) {
		case BCA_GET_CERT_VERSION:
			// Written as decimal text; e.g. a value of 3 becomes the single byte of the character
			// 3.
			dop.write(Integer.toString(tbs.e()).getBytes());
			break;
		case BCA_GET_CERT_SERIAL:
			// toByteArray keeps the sign byte, so a serial of 255 reaches toHexUpper as the two
			// bytes 0x00 0xFF.
			dop.write(KeyCodec.toHexUpper(tbs.f().f().toByteArray()).getBytes());
			break;
		case BCA_GET_CERT_SIGNALG:
			ag sigAlgOid = cer.g().e();
			// The key is rebuilt from the OID's dotted string; e.g. 1.2.840.113549.1.1.5 yields
			// SHA1WITHRSA as put into SIGN_ALG_NAMES_BY_OID by the static block.
			String sigAlgName = (String) SIGN_ALG_NAMES_BY_OID.get(new ag(sigAlgOid.e()));
			if (sigAlgName == null) {
				// an algorithm with no name in the table, such as SM3withSM2, is given by its OID
				sigAlgName = sigAlgOid.e();
			}
			dop.write(sigAlgName.getBytes());
			break;
		case BCA_GET_CERT_ISSUER_COUNTRY: {
			k x500Name = tbs.g();
			tbs.j();
			Vector values = x500Name.a(k.a);
			String country = "";
			Enumeration iter = values.elements();
			// Each name case keeps the last value the loop sees for its attribute, or the empty
			// string if there is none; e.g. two values A then B give B.
			while (iter.hasMoreElements()) {
				country = (String) iter.nextElement();
			}
			// String.getBytes uses the platform default charset, so non-ASCII names come out in
			// whatever encoding that is.
			dop.write(country.getBytes());
			break;
		}
		case BCA_GET_CERT_ISSUER_ORGAN: {
			k x500Name = tbs.g();
			tbs.j();
			Vector values = x500Name.a(k.b);
			String organ = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				organ = (String) iter.nextElement();
			}
			dop.write(organ.getBytes());
			break;
		}
		case BCA_GET_CERT_ISSUER_PART: {
			k x500Name = tbs.g();
			tbs.j();
			Vector values = x500Name.a(k.c_3);
			String part = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				part = (String) iter.nextElement();
			}
			dop.write(part.getBytes());
			break;
		}
		case BCA_GET_CERT_ISSUER_STATE: {
			k x500Name = tbs.g();
			tbs.j();
			Vector values = x500Name.a(k.f);
			String stateorprovince = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				stateorprovince = (String) iter.nextElement();
			}
			dop.write(stateorprovince.getBytes());
			break;
		}
		case BCA_GET_CERT_ISSUER_NAME: {
			k x500Name = tbs.g();
			tbs.j();
			Vector values = x500Name.a(k.d_3);
			String signername = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				signername = (String) iter.nextElement();
			}
			dop.write(signername.getBytes());
			break;
		}
		case BCA_GET_CERT_ISSUER_CITY: {
			k x500Name = tbs.g();
			tbs.j();
			Vector values = x500Name.a(k.i);
			String locality = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				locality = (String) iter.nextElement();
			}
			dop.write(locality.getBytes());
			break;
		}
		case BCA_GET_CERT_ISSUER_EMAIL: {
			k x500Name = tbs.g();
			tbs.j();
			Vector values = x500Name.a(k.k);
			String email = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				email = (String) iter.nextElement();
			}
			dop.write(email.getBytes());
			break;
		}

		case BCA_GET_CERT_START_TIME:
			// Start and end times are the text from a() of the h() and i() values, converted with
			// the platform default charset.
			dop.write(tbs.h().a().getBytes());
			break;
		case BCA_GET_CERT_END_TIME:
			dop.write(tbs.i().a().getBytes());
			break;
		case BCA_GET_CERT_SUBJECT_COUNTRY: {
			// Subject cases repeat the issuer pattern but take the name from tbs.j().
			k x500Name = tbs.j();
			tbs.j();
			Vector values = x500Name.a(k.a);
			String country = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				country = (String) iter.nextElement();
			}
			dop.write(country.getBytes());
			break;
		}
		case BCA_GET_CERT_SUBJECT_ORGAN: {
			k x500Name = tbs.j();
			tbs.j();
			Vector values = x500Name.a(k.b);
			String organ = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				organ = (String) iter.nextElement();
			}
			dop.write(organ.getBytes());
			break;
		}
		case BCA_GET_CERT_SUBJECT_PART: {
			k x500Name = tbs.j();
			tbs.j();
			Vector values = x500Name.a(k.c_3);
			String part = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				part = (String) iter.nextElement();
			}
			dop.write(part.getBytes());
			break;
		}
		case BCA_GET_CERT_SUBJECT_STATE: {
			k x500Name = tbs.j();
			tbs.j();
			Vector values = x500Name.a(k.f);
			String stateorprovince = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				stateorprovince = (String) iter.nextElement();
			}
			dop.write(stateorprovince.getBytes());
			break;
		}
		case BCA_GET_CERT_SUBJECT_NAME: {
			k x500Name = tbs.j();
			tbs.j();
			Vector values = x500Name.a(k.d_3);
			String signername = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				signername = (String) iter.nextElement();
			}
			dop.write(signername.getBytes());
			break;
		}
		case BCA_GET_CERT_SUBJECT_CITY: {
			k x500Name = tbs.j();
			tbs.j();
			Vector values = x500Name.a(k.i);
			String locality = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				locality = (String) iter.nextElement();
			}
			dop.write(locality.getBytes());
			break;
		}
		case BCA_GET_CERT_SUBJECT_EMAIL: {
			k x500Name = tbs.j();
			tbs.j();
			Vector values = x500Name.a(k.k);
			String email = "";
			Enumeration iter = values.elements();
			while (iter.hasMoreElements()) {
				email = (String) iter.nextElement();
			}
			dop.write(email.getBytes());
			break;
		}
		case BCA_GET_CERT_DER_PUBLIC_KEY:
			// Returns early, so the output stream below stays unused for this selector.
			return getPubKeyByCert(cert);
		default:
			// Unknown selectors write nothing, so the method returns a zero-length array rather
			// than null.
			dop.write("".getBytes());
			break;
		}
		// The bytes are copied out before the streams are closed; closing in-memory streams does
		// not change them.
		byte[] result = oup.toByteArray();
		// 关闭操作
		oup.close();
		dop.close();
		return result;
	}

	/**
	 * 获取证书扩展信息
	 * 
	 * @param cert
	 * @param oid
	 * @return
	 * @throws IOException
	 */
	public String getExtCertInfo(byte[] cert, String oid) throws IOException {

		// Decode DER
		if (cert == null) {
			return null;
		}

		// Decode the content
		e_2 asn1 = new e_2(cert);
		final cn.org.bjca.a.a.l seq = (cn.org.bjca.a.a.l) asn1.a();
		cn.org.bjca.a.a.f.g cer = new cn.org.bjca.a.a.f.g(seq);
		cn.org.bjca.a.a.f.e tbs = cer.e();

		ag extOid = new ag(oid);
		// oid is the dotted string of the wanted extension; when the certificate has no such
		// extension, null is passed back just as for a null cert.
		cn.org.bjca.a.a.f.i ext = tbs.l().a(extOid);
		if (ext == null) {
			return null;
		}
		// The bytes from ext.b().g() are turned into text with the platform default charset.
		return new String(ext.b().g());
	}

	/**
	 * 生成随机数
	 * 
	 * @param len
	 * @return
	 */
	public String genRandomNum(int len) {
		// len counts the random bytes drawn before Base64 encoding, not the characters in the
		// returned string.
		Random rand = new SecureRandom();
		byte[] inpStr = new byte[len];
		rand.nextBytes(inpStr);
		return new String(EncodeB64(inpStr));
	}

	/**
	 * 设置P12证书
	 * 
	 * @param alias
	 * @param keyUse
	 * @param certBytes
	 * @param certPwdBytes
	 * @param storage
	 * @param password
	 * @return
	 */
	public int setP12Cert(String alias, int keyUse, byte[] certBytes, byte[] certPwdBytes, SecureStorage storage, char[] password) {
		// Every failure, such as an unsupported issuer, a wrong P12 password, a non-RSA key or a
		// refused write, ends as OPERATE_EXCEPTION, with a stack trace printed for thrown ones.
		try {
			if (!isP12CertSupported(certBytes, certPwdBytes)) {
				throw new SetCertificateException("certificate not supported");
			}

			PrivateKey privateKey = null;
			PublicKey publicKey = null;
			Certificate cert = null;
			RSAPublicKeySpec rsaPublicKeySpec = null;
			RSAPrivateCrtKeySpec rsaPrivateKeySpec = null;

			KeyStore ks = KeyStore.getInstance("PKCS12");
			// certPwdBytes, turned into chars through the platform default charset, opens the
			// PKCS12 data and its key; the separate password argument only encrypts the stored
			// private key later.
			ks.load(new ByteArrayInputStream(certBytes), new String(certPwdBytes).toCharArray());
			Enumeration aliases = ks.aliases();
			String keyAlias = null;
			// When several key entries exist, the last one the enumeration returns wins;
			// isP12CertSupported picks its certificate the same way.
			while (aliases.hasMoreElements()) {
				keyAlias = (String) aliases.nextElement();
				if (ks.isKeyEntry(keyAlias)) {
					privateKey = (PrivateKey) ks.getKey(keyAlias, new String(certPwdBytes).toCharArray());
					cert = ks.getCertificate(keyAlias);
					publicKey = cert.getPublicKey();
				}

			}

			// getKeySpec with the RSA spec classes throws for keys of any other algorithm, which
			// the catch below turns into OPERATE_EXCEPTION.
			KeyFactory keyFactory = KeyFactory.getInstance(publicKey.getAlgorithm());
			rsaPublicKeySpec = keyFactory.getKeySpec(publicKey, RSAPublicKeySpec.class);
			rsaPrivateKeySpec = keyFactory.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);

			// Each value goes through toByteArray and back into a new BigInteger, which keeps it
			// unchanged while moving it into the library's key types.
			cn.org.bjca.a.b.g.n rsaPublicKey = new cn.org.bjca.a.b.g.n(false,
					new BigInteger(rsaPublicKeySpec.getModulus().toByteArray()), new BigInteger(rsaPublicKeySpec.getPublicExponent().toByteArray()));

			o rsaPrivateKey = new o(
					new BigInteger(rsaPrivateKeySpec.getModulus().toByteArray()), new BigInteger(rsaPrivateKeySpec.getPublicExponent().toByteArray()),
					new BigInteger(rsaPrivateKeySpec.getPrivateExponent().toByteArray()), new BigInteger(rsaPrivateKeySpec.getPrimeP().toByteArray()),
					new BigInteger(rsaPrivateKeySpec.getPrimeQ().toByteArray()), new BigInteger(rsaPrivateKeySpec.getPrimeExponentP().toByteArray()),
					new BigInteger(rsaPrivateKeySpec.getPrimeExponentQ().toByteArray()), new BigInteger(rsaPrivateKeySpec.getCrtCoefficient().toByteArray()));

			// The public encoding is stored in clear; only the private encoding is encrypted, with
			// the key and IV that encryptWithPin derives from password.
			byte[] rsaPublicKeyEncoded = encodeRsaPublicKey(rsaPublicKey);
			byte[] rsaPrivateKeyEncoded = encodeRsaPrivateKey(rsaPrivateKey);
			byte[] encryptedPrivateKey = encryptWithPin(rsaPrivateKeyEncoded, password);

			// 写证书,公钥,私钥到安全存存储
			if (storage.writeEntryWithExtras(alias, keyUse, encryptedPrivateKey, rsaPublicKeyEncoded, cert.getEncoded())) {
				return WSecXInterface.OPERATE_SUCC;
			} else {
				return WSecXInterface.OPERATE_EXCEPTION;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return WSecXInterface.OPERATE_EXCEPTION;
		}
	}

	/**
	 * Filled by the static block below; they must be declared above it because static initializers
	 * run in source order, and a put on a still-null field would throw.
	 */
	private static Hashtable SIGN_ALG_OIDS = new Hashtable();
	private static Hashtable PSS_PARAMS_BY_ALG = new Hashtable();
	private static Hashtable KEY_ALG_BY_OID = new Hashtable();
	private static Hashtable SIGN_ALG_NAMES_BY_OID = new Hashtable();

	static {
		// Several spellings map to one OID; e.g. MD5WITHRSA, MD5WITHRSAENCRYPTION and RSAWITHMD5
		// all map to 1.2.840.113549.1.1.4.
		SIGN_ALG_OIDS.put("MD2WITHRSAENCRYPTION", new ag("1.2.840.113549.1.1.2"));
		SIGN_ALG_OIDS.put("MD2WITHRSA", new ag("1.2.840.113549.1.1.2"));
		SIGN_ALG_OIDS.put("MD5WITHRSAENCRYPTION", new ag("1.2.840.113549.1.1.4"));
		SIGN_ALG_OIDS.put("MD5WITHRSA", new ag("1.2.840.113549.1.1.4"));
		SIGN_ALG_OIDS.put("RSAWITHMD5", new ag("1.2.840.113549.1.1.4"));
		SIGN_ALG_OIDS.put("SHA1WITHRSAENCRYPTION", new ag("1.2.840.113549.1.1.5"));
		SIGN_ALG_OIDS.put("SHA1WITHRSA", new ag("1.2.840.113549.1.1.5"));
		SIGN_ALG_OIDS.put("SHA224WITHRSAENCRYPTION", cn.org.bjca.a.a.d.c.p_);
		SIGN_ALG_OIDS.put("SHA224WITHRSA", cn.org.bjca.a.a.d.c.p_);
		SIGN_ALG_OIDS.put("SHA256WITHRSAENCRYPTION", cn.org.bjca.a.a.d.c.m_);
		SIGN_ALG_OIDS.put("SHA256WITHRSA", cn.org.bjca.a.a.d.c.m_);
		SIGN_ALG_OIDS.put("SHA384WITHRSAENCRYPTION", cn.org.bjca.a.a.d.c.n_);
		SIGN_ALG_OIDS.put("SHA384WITHRSA", cn.org.bjca.a.a.d.c.n_);
		SIGN_ALG_OIDS.put("SHA512WITHRSAENCRYPTION", cn.org.bjca.a.a.d.c.o_);
		SIGN_ALG_OIDS.put("SHA512WITHRSA", cn.org.bjca.a.a.d.c.o_);
		// All five ANDMGF1 names share one identifier; their per-hash settings are kept separately
		// in PSS_PARAMS_BY_ALG.
		SIGN_ALG_OIDS.put("SHA1WITHRSAANDMGF1", cn.org.bjca.a.a.d.c.k_2);
		SIGN_ALG_OIDS.put("SHA224WITHRSAANDMGF1", cn.org.bjca.a.a.d.c.k_2);
		SIGN_ALG_OIDS.put("SHA256WITHRSAANDMGF1", cn.org.bjca.a.a.d.c.k_2);
		SIGN_ALG_OIDS.put("SHA384WITHRSAANDMGF1", cn.org.bjca.a.a.d.c.k_2);
		SIGN_ALG_OIDS.put("SHA512WITHRSAANDMGF1", cn.org.bjca.a.a.d.c.k_2);

		SIGN_ALG_OIDS.put("RSAWITHSHA1", new ag("1.2.840.113549.1.1.5"));
		SIGN_ALG_OIDS.put("RIPEMD160WITHRSAENCRYPTION", new ag("1.3.36.3.3.1.2"));
		SIGN_ALG_OIDS.put("RIPEMD160WITHRSA", new ag("1.3.36.3.3.1.2"));
		SIGN_ALG_OIDS.put("SHA1WITHDSA", new ag("1.2.840.10040.4.3"));
		SIGN_ALG_OIDS.put("DSAWITHSHA1", new ag("1.2.840.10040.4.3"));

		SIGN_ALG_OIDS.put("SHA224WITHDSA", cn.org.bjca.a.a.b.a.w);
		SIGN_ALG_OIDS.put("SHA256WITHDSA", cn.org.bjca.a.a.b.a.x);

		SIGN_ALG_OIDS.put("SHA1WITHECDSA", cn.org.bjca.a.a.g.h.i);
		SIGN_ALG_OIDS.put("SHA224WITHECDSA", cn.org.bjca.a.a.g.h.m);
		SIGN_ALG_OIDS.put("SHA256WITHECDSA", cn.org.bjca.a.a.g.h.n);
		SIGN_ALG_OIDS.put("SHA384WITHECDSA", cn.org.bjca.a.a.g.h.o);
		SIGN_ALG_OIDS.put("SHA512WITHECDSA", cn.org.bjca.a.a.g.h.p);
		SIGN_ALG_OIDS.put("ECDSAWITHSHA1", cn.org.bjca.a.a.g.h.i);

		SIGN_ALG_OIDS.put("GOST3411WITHGOST3410", cn.org.bjca.a.a.a.a.f);
		SIGN_ALG_OIDS.put("GOST3410WITHGOST3411", cn.org.bjca.a.a.a.a.f);
		SIGN_ALG_OIDS.put("GOST3411WITHECGOST3410", cn.org.bjca.a.a.a.a.g);
		SIGN_ALG_OIDS.put("GOST3411WITHECGOST3410-2001", cn.org.bjca.a.a.a.a.g);
		SIGN_ALG_OIDS.put("GOST3411WITHGOST3410-2001", cn.org.bjca.a.a.a.a.g);

		// Reverse map for getCertInfo; two entries give SHA1WITHRSA and two give SHA1WITHDSA, so
		// it is not a one-to-one inverse of SIGN_ALG_OIDS.
		SIGN_ALG_NAMES_BY_OID.put(new ag("1.2.840.113549.1.1.5"), "SHA1WITHRSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.d.c.p_, "SHA224WITHRSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.d.c.m_, "SHA256WITHRSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.d.c.n_, "SHA384WITHRSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.d.c.o_, "SHA512WITHRSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.a.a.f, "GOST3411WITHGOST3410");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.a.a.g, "GOST3411WITHECGOST3410");
		SIGN_ALG_NAMES_BY_OID.put(new ag("1.2.840.113549.1.1.4"), "MD5WITHRSA");
		SIGN_ALG_NAMES_BY_OID.put(new ag("1.2.840.113549.1.1.2"), "MD2WITHRSA");
		SIGN_ALG_NAMES_BY_OID.put(new ag("1.2.840.10040.4.3"), "SHA1WITHDSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.g.h.i, "SHA1WITHECDSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.g.h.m, "SHA224WITHECDSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.g.h.n, "SHA256WITHECDSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.g.h.o, "SHA384WITHECDSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.g.h.p, "SHA512WITHECDSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.c.a.g, "SHA1WITHRSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.c.a.f, "SHA1WITHDSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.b.a.w, "SHA224WITHDSA");
		SIGN_ALG_NAMES_BY_OID.put(cn.org.bjca.a.a.b.a.x, "SHA256WITHDSA");

		// Maps two key-algorithm identifiers to the names RSA and DSA.
		KEY_ALG_BY_OID.put(cn.org.bjca.a.a.d.c.h_, "RSA");
		KEY_ALG_BY_OID.put(cn.org.bjca.a.a.g.h.V, "DSA");

		cn.org.bjca.a.a.f.a sha1AlgId = new cn.org.bjca.a.a.f.a(cn.org.bjca.a.a.c.a.e, new ad());
		// saltSize is the digest output length in bytes; e.g. 160 / 8 = 20 here and 512 / 8 = 64
		// for the last entry.
		PSS_PARAMS_BY_ALG.put("SHA1WITHRSAANDMGF1", createPssParams(sha1AlgId, 160 / 8));

		cn.org.bjca.a.a.f.a sha224AlgId = new cn.org.bjca.a.a.f.a(cn.org.bjca.a.a.b.a.e, new ad());
		PSS_PARAMS_BY_ALG.put("SHA224WITHRSAANDMGF1", createPssParams(sha224AlgId, 224 / 8));

		cn.org.bjca.a.a.f.a sha256AlgId = new cn.org.bjca.a.a.f.a(cn.org.bjca.a.a.b.a.b, new ad());
		PSS_PARAMS_BY_ALG.put("SHA256WITHRSAANDMGF1", createPssParams(sha256AlgId, 256 / 8));

		cn.org.bjca.a.a.f.a sha384AlgId = new cn.org.bjca.a.a.f.a(cn.org.bjca.a.a.b.a.c, new ad());
		PSS_PARAMS_BY_ALG.put("SHA384WITHRSAANDMGF1", createPssParams(sha384AlgId, 384 / 8));

		cn.org.bjca.a.a.f.a sha512AlgId = new cn.org.bjca.a.a.f.a(cn.org.bjca.a.a.b.a.d, new ad());
		PSS_PARAMS_BY_ALG.put("SHA512WITHRSAANDMGF1", createPssParams(sha512AlgId, 512 / 8));
	}

	private static cn.org.bjca.a.a.d.d createPssParams(cn.org.bjca.a.a.f.a hashAlgorithm, int saltSize) {
		// The hash identifier is used twice, once directly and once wrapped with
		// cn.org.bjca.a.a.d.c.i as the second argument; saltSize and the constant 1 are wrapped in
		// ac.
		return new cn.org.bjca.a.a.d.d(hashAlgorithm, new cn.org.bjca.a.a.f.a(cn.org.bjca.a.a.d.c.i, hashAlgorithm), new ac(saltSize), new ac(1));
	}

	private static k buildX500Name(String cnStr, String countryStr, String orgStr, String localityStr, String stateStr) {
		// Null parts are left out of the name string; e.g. cnStr Test, countryStr CN and the rest
		// null give CN=Test,C=CN.
		String nameStr = (cnStr == null ? "" : ("CN=" + cnStr)) + (countryStr == null ? "" : (",C=" + countryStr)) + (orgStr == null ? "" : (",O=" + orgStr))
				+ (localityStr == null ? "" : (",L=" + localityStr)) + (stateStr == null ? "" : (",ST=" + stateStr));
		try {
			return new k(nameStr);
		} catch (Exception e) {
			// Any failure in k, checked or not, becomes an IllegalArgumentException with no cause
			// attached.
			throw new IllegalArgumentException("can't convert name");
		}
	}

	/**
	 * 判断证书是否符合要求
	 * 
	 * @param certBytes
	 * @return
	 */
	public boolean isCertSupported(byte[] certBytes) {
		try {
			// getCertInfo returns null for a null certBytes, and new String(null) then throws
			// NullPointerException, which the catch below turns into false, as it does for
			// malformed DER.
			String issuer = new String(getCertInfo(certBytes, SecEngine.BCA_GET_CERT_ISSUER_NAME));
			for (int i = 0; i < CERT_ISSUER_PATTERNS.length; i++) {
				// matches needs the whole issuer name to fit a pattern; e.g. an exact list entry
				// followed by extra text fails, while the entry ending in .*? accepts any suffix.
				if (issuer.matches(CERT_ISSUER_PATTERNS[i])) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 是否支持该证书 是否包含私钥 是否是有效的X509证书
	 * 
	 * @param certBytes
	 * @param certPwdBytes
	 * @return
	 * @throws IOException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 */
	public boolean isP12CertSupported(byte[] certBytes, byte[] certPwdBytes) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		Certificate cert = null;

		KeyStore ks = KeyStore.getInstance("PKCS12");
		// KeyStore failures such as a wrong password propagate as the declared exceptions rather
		// than becoming false.
		ks.load(new ByteArrayInputStream(certBytes), new String(certPwdBytes).toCharArray());
		Enumeration aliasenum = ks.aliases();
		String keyAlias = null;
		while (aliasenum.hasMoreElements()) {
			keyAlias = (String) aliasenum.nextElement();
			if (ks.isKeyEntry(keyAlias)) {
				cert = ks.getCertificate(keyAlias);
			}
		}

		if (!isCertSupported(cert.getEncoded())) {
			return false;
		}
		return true;
	}

	/**
	 * Base64编码
	 * 
	 * @param b
	 * @return
	 */
	public byte[] EncodeB64(byte[] b) {
		return cn.org.bjca.a.d.a.a.a(b);
	}

	/**
	 * Base64解码
	 * 
	 * @param b
	 * @return
	 */
	public byte[] DecodeB64(byte[] b) {
		return cn.org.bjca.a.d.a.a.b(b);
	}

	/**
	 * 16进制编码
	 * 
	 * @param b
	 * @return
	 */
	public byte[] encodeHEX(byte[] b) {
		return cn.org.bjca.a.d.a.d.a(b);
	}

	/**
	 * 16进制解码
	 * 
	 * @param b
	 * @return
	 */
	public byte[] decodeHEX(byte[] b) {
		return cn.org.bjca.a.d.a.d.b(b);
	}

	/**
	 * 16进制解码
	 * 
	 * @param s
	 * @return
	 */
	public byte[] decodeHEX(String s) {
		// The String overload hands the text to a different library method than the byte-array
		// decodeHEX.
		return cn.org.bjca.a.d.a.d.a(s);
	}

	/**
	 * 密码加密密钥派生
	 * 
	 * @param password
	 * @return
	 */
	public byte[] Pin2DESedeKey(char[] password) {

		cn.org.bjca.a.b.d.b keyGenerator = new cn.org.bjca.a.b.d.b(new cn.org.bjca.a.b.a.d());
		byte[] passwordBytes;

		if (password.length > 0) {
			// Each char becomes two big-endian bytes and the array keeps two zero bytes at the
			// end; e.g. ab gives 00 61 00 62 00 00, six bytes from (2 + 1) << 1.
			passwordBytes = new byte[(password.length + 1) << 1];
			for (int i = 0; i != password.length; i++) {
				passwordBytes[i << 1] = (byte) (password[i] >>> 8);
				passwordBytes[(i << 1) + 1] = (byte) password[i];
			}
		} else {
			// An empty password gives zero bytes, without the two trailing zeros a non-empty one
			// gets.
			passwordBytes = new byte[0];
		}

		keyGenerator.a(passwordBytes, null, 1);

		cn.org.bjca.a.b.g.i key = (cn.org.bjca.a.b.g.i) keyGenerator.a(128);
		byte[] secKey = key.a();

		// The raw key is wrapped in cn.org.bjca.a.b.g.c, the type DESedeEncrypt wraps its key in,
		// and its bytes are returned; encryptWithPin takes the first 8 of them as the IV.
		return new cn.org.bjca.a.b.g.c(secKey).a();
	}

	/**
	 * 使用给定密钥和IV进行分组加密
	 * 
	 * @param plain
	 * @param key
	 * @param iv
	 * @return
	 */
	public byte[] DESedeEncrypt(byte[] plain, byte[] key, byte[] iv) {
		// Keys must be 16 or 24 bytes; any other length, or a null plain, returns null instead of
		// throwing.
		if (key.length != 24) {
			if (key.length != 16) {
				return null;
			}
		}
		cn.org.bjca.a.b.g.c sk = null;
		if (plain == null) {
			return null;
		}
		try {
			sk = new cn.org.bjca.a.b.g.c(key);
		} catch (Exception e) {
			return null;
		}

		cn.org.bjca.a.b.f.c cipher = new cn.org.bjca.a.b.f.c(new cn.org.bjca.a.b.e.a(new cn.org.bjca.a.b.c.b()));
		// With no IV the cipher is set up from the key alone; an IV must be exactly 8 bytes,
		// otherwise null is returned.
		if (iv == null) {
			cipher.a(true, sk);
		} else {
			if (iv.length != 8) {
				return null;
			}
			cipher.a(true, new cn.org.bjca.a.b.g.j(sk, iv));
		}
		// The buffer size comes from cipher.b(plain.length); the first call processes the input
		// and the second finishes at the offset the first returned, and the whole buffer is what
		// the method returns.
		byte[] tmp = new byte[cipher.b(plain.length)];
		int ctLength = cipher.a(plain, 0, plain.length, tmp, 0);
		try {
			ctLength += cipher.a(tmp, ctLength);
		} catch (g_2 e) {
			return null;
		}
		return tmp;
	}

	/**
	 * 使用给定密钥和IV进行分组解密
	 * 
	 * @param input
	 * @param key
	 * @param iv
	 * @return
	 */
	public byte[] DESedeDecrypt(byte[] input, byte[] key, byte[] iv) {
		if (key.length != 24) {
			if (key.length != 16) {
				return null;
			}
		}
		cn.org.bjca.a.b.g.c sk = null;
		if (input == null) {
			return null;
		}
		try {
			sk = new cn.org.bjca.a.b.g.c(key);
		} catch (Exception e) {
			return null;
		}
		cn.org.bjca.a.b.f.c cipher = new cn.org.bjca.a.b.f.c(new cn.org.bjca.a.b.e.a(new cn.org.bjca.a.b.c.b()));
		if (iv == null) {
			cipher.a(false, sk);
		} else {
			if (iv.length != 8) {
				return null;
			}
			cipher.a(false, new cn.org.bjca.a.b.g.j(sk, iv));
		}
		// Mirrors DESedeEncrypt set up with false; the finishing call adds to ptLength, and only
		// that many bytes are copied out, so the result is cut to the reported length.
		byte[] tmp = new byte[cipher.b(input.length)];
		int ptLength = cipher.a(input, 0, input.length, tmp, 0);
		try {
			ptLength += cipher.a(tmp, ptLength);
			// The copy goes through a ByteArrayInputStream, whose read takes the first ptLength
			// bytes of tmp.
			ByteArrayInputStream bais = new ByteArrayInputStream(tmp);
			byte[] result = new byte[ptLength];
			@SuppressWarnings("unused")
			int read = bais.read(result, 0, ptLength);
			try {
				bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		} catch (g_2 x) {
			return null;
		}
	}

	/**
	 * 对RSA公钥参数进行编码
	 * 
	 * @param pk
	 */
	private static byte[] encodeRsaPublicKey(cn.org.bjca.a.b.g.n pk) {
		// Writes each value as a four-byte big-endian length and then its bytes; e.g. an exponent
		// of 65537 becomes 00 00 00 03 01 00 01, the layout getP10CertRequest's RSA case reads.
		ByteArrayOutputStream oup = new ByteArrayOutputStream();
		DataOutputStream dop = new DataOutputStream(oup);
		try {
			byte[] b = null;
			// modulus
			b = pk.b().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);
			// public exponent
			b = pk.c().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);

			byte[] result = oup.toByteArray();
			oup.close();
			dop.close();
			return result;
		} catch (IOException e) {
			// On a write error both streams are closed and null is returned.
			try {
				oup.close();
				dop.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 对RSA私钥参数进行编码
	 * 
	 * @param pk
	 */
	private static byte[] encodeRsaPrivateKey(o pk) {
		ByteArrayOutputStream oup = new ByteArrayOutputStream();
		DataOutputStream dop = new DataOutputStream(oup);

		try {
			byte[] b = null;
			// Eight values are written in the order b, d, c, e, f, g, h, i, each length-prefixed
			// as in encodeRsaPublicKey; a reader must follow this exact order.
			b = pk.b().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);
			b = pk.d().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);
			b = pk.c().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);
			b = pk.e().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);
			b = pk.f().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);
			b = pk.g().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);
			b = pk.h().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);
			b = pk.i().toByteArray();
			dop.writeInt(b.length);
			dop.write(b);

			byte[] result = oup.toByteArray();
			oup.close();
			dop.close();
			return result;
		} catch (IOException e) {
			try {
				oup.close();
				dop.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从传出来的密钥里获取IV
	 * 
	 * @param secKey
	 * @param start
	 * @param end
	 * @return
	 */
	public byte[] getIVFromKey(byte[] secKey, int start, int end) {
		// Returns null for a null key or one shorter than end; e.g. start 0 and end 8 on a 24-byte
		// key copies bytes 0 to 7. start must lie between 0 and end, or the allocation or copy
		// throws.
		if (secKey == null)
			return null;
		if (secKey.length < end)
			return null;
		byte[] iv = new byte[end - start];
		int ivIndex = 0;
		for (int i = start; i < end; i++) {
			iv[ivIndex] = secKey[i];
			ivIndex++;
		}
		return iv;
	}

	/**
	 * 使用密码加密明文
	 * 
	 * @param text
	 * @param pin
	 * @return
	 */
	private byte[] encryptWithPin(byte[] text, char[] pin) {
		byte[] key = Pin2DESedeKey(pin);
		// The IV is the first 8 bytes of the key derived from pin, so the key and IV come from the
		// same derivation.
		byte[] iv = getIVFromKey(key, 0, 8);
		return DESedeEncrypt(text, key, iv);
	}

	/**
	 * 判断别名是否正确
	 * 
	 * @param alias
	 * @return
	 */
	public boolean checkAlias(int alias) {
		// Accepts 0 to 3 inclusive; e.g. 3 passes while 4 or -1 fails.
		if ((alias > 3) || (alias < 0)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断证书类型是否正确
	 * 
	 * @param keyUse
	 * @return
	 */
	public boolean checkKeyUse(int keyUse) {
		// Only KEYUSE_ENCIPHERMENT (1) and KEYUSE_SIGNATURE (2) pass.
		if (keyUse != KEYUSE_ENCIPHERMENT && keyUse != KEYUSE_SIGNATURE) {
			return false;
		}
		return true;
	}

	/**
	 * 判断用户类型是否正确
	 * 
	 * @param userType
	 * @return
	 */
	public boolean checkUserType(int userType) {
		// Only WSecXInterface's USER_TYPE_USER and USER_TYPE_ADMIN pass.
		if (userType != WSecXInterface.USER_TYPE_USER && userType != WSecXInterface.USER_TYPE_ADMIN) {
			return false;
		}
		return true;
	}

	// 不经包装地原样抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Type erasure makes this cast unchecked at run time, so thrown leaves as is; at RSASign's
		// call site T is inferred as RuntimeException, so no throws clause is needed there, and
		// the return type lets the caller write throw sneakyThrow(ex) so the compiler sees that
		// path end.
		throw (T) thrown;
	}
}
