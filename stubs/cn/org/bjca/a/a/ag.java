// Stand-in for a missing outside library (ASN.1 OBJECT IDENTIFIER), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ag extends af {
	public ag(String dotted) {
		super(new ASN1ObjectIdentifier(dotted));
	}

	ag(ASN1ObjectIdentifier oid) {
		super(oid);
	}

	/** The dotted form, e.g. "1.2.840.113549.1.1.1". */
	public String e() {
		return ((ASN1ObjectIdentifier) bc()).getId();
	}
}
