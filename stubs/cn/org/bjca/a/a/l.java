// Stand-in for a missing outside library (ASN.1 SEQUENCE), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public abstract class l extends af {
	private final List<b_2> items;

	l(ASN1Sequence seq, List<b_2> items) {
		super(seq);
		this.items = items;
	}

	public static l a(s tagged, boolean explicit) {
		return new al(ASN1Sequence.getInstance((ASN1TaggedObject) tagged.bc(), explicit));
	}

	/** Number of elements. */
	public int g() {
		return items.size();
	}

	public Enumeration<b_2> e() {
		return Collections.enumeration(items);
	}

	public b_2 a(int index) {
		return items.get(index);
	}
}
