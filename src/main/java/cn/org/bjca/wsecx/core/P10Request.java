/*
 * Builds a PKCS #10 request entirely in the constructor and keeps the encoded bytes for
 * getEncoded. Both constructors follow the same steps: wrap the public key in a key-info
 * structure, assemble the request info with buildInfo, feed the info's bytes to a signer, and pass
 * info, algorithm and signature to buildRequest. The RSA path uses the library signer and names
 * SHA1_WITH_RSA. The SM2 path uses SM2DigestSigner over SM3Digest and names SM3_WITH_SM2, with
 * EC_PUBLIC_KEY and SM2_CURVE in the key info.
 */
package cn.org.bjca.wsecx.core;

import cn.org.bjca.a.a.P;
import cn.org.bjca.a.a.ac;
import cn.org.bjca.a.a.ad;
import cn.org.bjca.a.a.ag;
import cn.org.bjca.a.a.al;
import cn.org.bjca.a.a.c_2;
import cn.org.bjca.a.a.s;
import cn.org.bjca.a.a.f.k;

/**
 * PKCS #10 证书签发请求 (CertificationRequest, DER)
 */
public final class P10Request {
	/**
	 * These identifiers are written into the request as given, and KeyJobsTest reads the two
	 * signature identifiers back from a parsed request.
	 */
	private static final ag SHA1_WITH_RSA = new ag("1.2.840.113549.1.1.5");
	private static final ag SM3_WITH_SM2 = new ag("1.2.156.10197.1.501");
	private static final ag EC_PUBLIC_KEY = new ag("1.2.840.10045.2.1");
	private static final ag SM2_CURVE = new ag("1.2.156.10197.1.301");

	private final byte[] encoded;

	/**
	 * RSA 请求，以 SHA1withRSA 签名
	 */
	public P10Request(String signAlg, String keyAlg, k subject, cn.org.bjca.a.b.g.n publicKey, c_2 attributes,
			cn.org.bjca.a.b.g.o privateKey, byte flag) {
		c_2 rsaKey = new c_2();
		rsaKey.a(new ac(publicKey.b()));
		rsaKey.a(new ac(publicKey.c()));
		cn.org.bjca.a.a.f.d keyInfo = new cn.org.bjca.a.a.f.d(new cn.org.bjca.a.a.f.a(cn.org.bjca.a.a.d.c.h_, ad.a), new al(rsaKey).b());
		// The same info object is signed here and then placed first in the request, so any change
		// to buildInfo changes what the signature covers.
		al info = buildInfo(subject, keyInfo, attributes);
		byte[] infoBytes = info.b();

		cn.org.bjca.a.b.i.b signer = new cn.org.bjca.a.b.i.b(new cn.org.bjca.a.b.a.d());
		signer.a(true, privateKey);
		signer.a(infoBytes, 0, infoBytes.length);
		this.encoded = buildRequest(info, new cn.org.bjca.a.a.f.a(SHA1_WITH_RSA, ad.a), signer.b());
	}

	/**
	 * SM2 请求，以 SM3WITHSM2 签名
	 */
	public P10Request(String signAlg, k subject, cn.org.bjca.a.b.g.h publicKey, c_2 attributes, cn.org.bjca.a.b.g.g privateKey) {
		byte[] point = new SM2PublicKey(publicKey.b().b().a(), publicKey.b().c().a()).getEncoded();
		cn.org.bjca.a.a.f.d keyInfo = new cn.org.bjca.a.a.f.d(new cn.org.bjca.a.a.f.a(EC_PUBLIC_KEY, SM2_CURVE), point);
		al info = buildInfo(subject, keyInfo, attributes);
		byte[] infoBytes = info.b();

		SM2DigestSigner signer = new SM2DigestSigner(new SM3Digest());
		signer.initKeys(true, true, privateKey, publicKey);
		signer.a(infoBytes, 0, infoBytes.length);
		// Unlike the RSA path, which passes ad.a, the SM2 signature algorithm is given null as its
		// second argument.
		this.encoded = buildRequest(info, new cn.org.bjca.a.a.f.a(SM3_WITH_SM2, null), signer.b());
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller that changes it changes this
	 * request.
	 */
	public final byte[] getEncoded() {
		return this.encoded;
	}

	// CertificationRequestInfo: version 0, subject, SubjectPublicKeyInfo, [0] attributes
	private static al buildInfo(k subject, cn.org.bjca.a.a.f.d keyInfo, c_2 attributes) {
		c_2 info = new c_2();
		info.a(new ac(0));
		info.a(subject);
		info.a(keyInfo);
		// A null attributes argument becomes an empty set, so the tagged [0] field is present in
		// every request.
		info.a(new s(false, 0, new al(attributes == null ? new c_2() : attributes)));
		return new al(info);
	}

	private static byte[] buildRequest(al info, cn.org.bjca.a.a.f.a signAlgorithm, byte[] signature) {
		c_2 request = new c_2();
		request.a(info);
		request.a(signAlgorithm);
		request.a(new P(signature));
		return new al(request).b();
	}
}
