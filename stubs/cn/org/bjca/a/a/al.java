// Stand-in for a missing outside library (ASN.1 DER SEQUENCE), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import java.util.ArrayList;
import java.util.List;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class al extends l {
	public al(c_2 elements) {
		super(build(elements.items), new ArrayList<>(elements.items));
	}

	al(ASN1Sequence seq) {
		super(seq, convert(seq));
	}

	private static ASN1Sequence build(List<b_2> items) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (b_2 item : items) {
			v.add(item.d().bc());
		}
		return new DERSequence(v);
	}

	private static List<b_2> convert(ASN1Sequence seq) {
		List<b_2> out = new ArrayList<>();
		for (int i = 0; i < seq.size(); i++) {
			out.add(af.of(seq.getObjectAt(i).toASN1Primitive()));
		}
		return out;
	}
}
