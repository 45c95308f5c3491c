// Stand-in for a missing outside library (X.509 Extension), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.ah;
import org.bouncycastle.asn1.x509.Extension;

public class i {
	private final Extension ext;

	i(Extension ext) {
		this.ext = ext;
	}

	/** The extension value: the octets as stored in the certificate. */
	public ah b() {
		return new ah(ext.getExtnValue().getOctets());
	}
}
