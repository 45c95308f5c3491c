// Stand-in for a missing outside library (ASN.1 BIT STRING), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.DERBitString;

public class P extends af {
	public P(byte[] bits) {
		super(new DERBitString(bits));
	}

	P(ASN1BitString value) {
		super(value);
	}
}
