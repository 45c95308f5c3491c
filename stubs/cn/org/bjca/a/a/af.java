// Stand-in for a missing outside library (ASN.1 DER value), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class af extends b_2 {
	private final ASN1Primitive prim;

	public af(ASN1Primitive prim) {
		this.prim = prim;
	}

	/** The BouncyCastle value behind this one. */
	public ASN1Primitive bc() {
		return prim;
	}

	@Override
	public af d() {
		return this;
	}

	/** Wraps a BouncyCastle value in the matching stub type, children included. */
	public static af of(ASN1Primitive p) {
		if (p == null) return null;
		if (p instanceof ASN1Sequence) return new al((ASN1Sequence) p);
		if (p instanceof ASN1Integer) return new ac((ASN1Integer) p);
		if (p instanceof ASN1OctetString) return new ah((ASN1OctetString) p);
		if (p instanceof ASN1BitString) return new P((ASN1BitString) p);
		if (p instanceof ASN1ObjectIdentifier) return new ag((ASN1ObjectIdentifier) p);
		if (p instanceof ASN1Null) return new ad();
		if (p instanceof ASN1TaggedObject) return new s((ASN1TaggedObject) p);
		return new af(p);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof af && prim.equals(((af) o).prim);
	}

	@Override
	public int hashCode() {
		return prim.hashCode();
	}

	@Override
	public String toString() {
		return prim.toString();
	}
}
