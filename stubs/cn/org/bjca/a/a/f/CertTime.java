// Stand-in for a missing outside library (X.509 validity time), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.x509.Time;

public class CertTime {
	private final Time time;

	CertTime(Time time) {
		this.time = time;
	}

	/** The time text as stored, e.g. "240101120000Z" for a UTCTime. */
	public String a() {
		ASN1Primitive p = time.toASN1Primitive();
		if (p instanceof ASN1UTCTime) return ((ASN1UTCTime) p).toString();
		if (p instanceof ASN1GeneralizedTime) return ((ASN1GeneralizedTime) p).getTimeString();
		return time.getTime();
	}
}
