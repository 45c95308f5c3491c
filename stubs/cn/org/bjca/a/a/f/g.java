// Stand-in for a missing outside library (X.509 Certificate), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.l;
import org.bouncycastle.asn1.x509.Certificate;

public class g {
	private final Certificate cert;

	public g(l seq) {
		cert = Certificate.getInstance(seq.bc());
	}

	/** The TBS part. */
	public e e() {
		return new e(cert.getTBSCertificate());
	}

	/** Subject public key info. */
	public d f() {
		return new d(cert.getSubjectPublicKeyInfo());
	}

	/** Signature algorithm. */
	public a g() {
		return new a(cert.getSignatureAlgorithm());
	}
}
