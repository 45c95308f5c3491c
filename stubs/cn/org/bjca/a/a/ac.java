// Stand-in for a missing outside library (ASN.1 INTEGER), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import java.math.BigInteger;
import org.bouncycastle.asn1.ASN1Integer;

public class ac extends af {
	public ac(BigInteger value) {
		super(new ASN1Integer(value));
	}

	public ac(int value) {
		super(new ASN1Integer(value));
	}

	ac(ASN1Integer value) {
		super(value);
	}

	/** An ac as it is, or one read from another value or from an encoding. */
	public static ac a(Object obj) {
		if (obj == null || obj instanceof ac) return (ac) obj;
		if (obj instanceof b_2) return new ac(ASN1Integer.getInstance(((b_2) obj).d().bc()));
		if (obj instanceof byte[]) return new ac(ASN1Integer.getInstance(obj));
		throw new IllegalArgumentException("not an INTEGER: " + obj.getClass().getName());
	}

	public BigInteger e() {
		return ((ASN1Integer) bc()).getValue();
	}

	public BigInteger f() {
		return ((ASN1Integer) bc()).getPositiveValue();
	}
}
