// Stand-in for a missing outside library (X.500 name), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.af;
import cn.org.bjca.a.a.ag;
import cn.org.bjca.a.a.b_2;
import java.util.Vector;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.IETFUtils;

public class k extends b_2 {
	/** Country. */
	public static final ag a = new ag("2.5.4.6");
	/** Organization. */
	public static final ag b = new ag("2.5.4.10");
	/** Organizational unit. */
	public static final ag c_3 = new ag("2.5.4.11");
	/** Common name. */
	public static final ag d_3 = new ag("2.5.4.3");
	/** State or province. */
	public static final ag f = new ag("2.5.4.8");
	/** Locality. */
	public static final ag i = new ag("2.5.4.7");
	/** E-mail address. */
	public static final ag k = new ag("1.2.840.113549.1.9.1");

	private final X500Name name;

	/** From text such as "CN=..,C=..,O=..,L=..,ST=.." (values may be empty). */
	public k(String dn) {
		name = new X500Name(dn);
	}

	k(X500Name name) {
		this.name = name;
	}

	/** The String values of this attribute, in the order of the name. */
	public Vector<String> a(ag attribute) {
		ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) attribute.bc();
		Vector<String> out = new Vector<>();
		for (RDN rdn : name.getRDNs()) {
			for (AttributeTypeAndValue atv : rdn.getTypesAndValues()) {
				if (atv.getType().equals(oid)) {
					ASN1Encodable v = atv.getValue();
					out.addElement(v instanceof ASN1String ? ((ASN1String) v).getString() : IETFUtils.valueToString(v));
				}
			}
		}
		return out;
	}

	@Override
	public af d() {
		return af.of(name.toASN1Primitive());
	}
}
