// Stand-in for a missing outside library (PKCS#1 DigestInfo), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.af;
import cn.org.bjca.a.a.b_2;
import org.bouncycastle.asn1.x509.DigestInfo;

public class b extends b_2 {
	private final DigestInfo info;

	public b(a algorithm, byte[] digest) {
		info = new DigestInfo(algorithm.id, digest);
	}

	@Override
	public af d() {
		return af.of(info.toASN1Primitive());
	}
}
