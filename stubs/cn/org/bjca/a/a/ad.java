// Stand-in for a missing outside library (ASN.1 NULL), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import org.bouncycastle.asn1.DERNull;

public class ad extends af {
	public static final ad a = new ad();

	public ad() {
		super(DERNull.INSTANCE);
	}
}
