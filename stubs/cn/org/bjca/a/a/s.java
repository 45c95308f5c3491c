// Stand-in for a missing outside library (ASN.1 tagged object), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;

public class s extends af {
	/** A context-specific [tagNo] around obj, explicit or implicit. */
	public s(boolean explicit, int tagNo, b_2 obj) {
		super(new DERTaggedObject(explicit, tagNo, obj.d().bc()));
	}

	s(ASN1TaggedObject value) {
		super(value);
	}
}
