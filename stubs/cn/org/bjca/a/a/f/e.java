// Stand-in for a missing outside library (X.509 TBSCertificate), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.ac;
import org.bouncycastle.asn1.x509.TBSCertificate;

public class e {
	private final TBSCertificate tbs;

	e(TBSCertificate tbs) {
		this.tbs = tbs;
	}

	/** Version as X.509 counts it: 3 for v3. */
	public int e() {
		return tbs.getVersionNumber();
	}

	/** Serial number. */
	public ac f() {
		return new ac(tbs.getSerialNumber().getValue());
	}

	/** Issuer. */
	public k g() {
		return new k(tbs.getIssuer());
	}

	/** Validity start. */
	public CertTime h() {
		return new CertTime(tbs.getStartDate());
	}

	/** Validity end. */
	public CertTime i() {
		return new CertTime(tbs.getEndDate());
	}

	/** Subject. */
	public k j() {
		return new k(tbs.getSubject());
	}

	/** Extensions (empty when the certificate has none). */
	public CertExtensions l() {
		return new CertExtensions(tbs.getExtensions());
	}
}
