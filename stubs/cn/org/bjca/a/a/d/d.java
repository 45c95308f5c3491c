// Stand-in for a missing outside library (RSASSA-PSS parameters), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.d;

import cn.org.bjca.a.a.ac;
import cn.org.bjca.a.a.af;
import cn.org.bjca.a.a.b_2;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.pkcs.RSASSAPSSparams;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class d extends b_2 {
	private final RSASSAPSSparams params;

	public d(cn.org.bjca.a.a.f.a hash, cn.org.bjca.a.a.f.a maskGen, ac saltLength, ac trailerField) {
		params = new RSASSAPSSparams(
				AlgorithmIdentifier.getInstance(hash.d().bc()),
				AlgorithmIdentifier.getInstance(maskGen.d().bc()),
				ASN1Integer.getInstance(saltLength.bc()),
				ASN1Integer.getInstance(trailerField.bc()));
	}

	@Override
	public af d() {
		return af.of(params.toASN1Primitive());
	}
}
