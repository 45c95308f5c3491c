// Stand-in for a missing outside library (X.509 extensions), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.ag;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;

public class CertExtensions {
	private final Extensions exts;

	CertExtensions(Extensions exts) {
		this.exts = exts;
	}

	/** The extension with this OID, or null. */
	public i a(ag oid) {
		if (exts == null) return null;
		Extension ext = exts.getExtension((ASN1ObjectIdentifier) oid.bc());
		return ext == null ? null : new i(ext);
	}
}
