// Stand-in for a missing outside library (X.509 AlgorithmIdentifier), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.af;
import cn.org.bjca.a.a.ag;
import cn.org.bjca.a.a.b_2;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class a extends b_2 {
	final AlgorithmIdentifier id;

	/** Algorithm oid with its parameters; null parameters are left out. */
	public a(ag oid, b_2 parameters) {
		ASN1ObjectIdentifier o = (ASN1ObjectIdentifier) oid.bc();
		id = parameters == null ? new AlgorithmIdentifier(o) : new AlgorithmIdentifier(o, parameters.d().bc());
	}

	a(AlgorithmIdentifier id) {
		this.id = id;
	}

	/** The algorithm OID. */
	public ag e() {
		return (ag) af.of(id.getAlgorithm());
	}

	@Override
	public af d() {
		return af.of(id.toASN1Primitive());
	}
}
