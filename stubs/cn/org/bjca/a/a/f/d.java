// Stand-in for a missing outside library (X.509 SubjectPublicKeyInfo), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.af;
import cn.org.bjca.a.a.b_2;
import cn.org.bjca.a.a.e_2;
import java.io.IOException;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class d extends b_2 {
	private final SubjectPublicKeyInfo info;

	public d(a algorithm, byte[] keyBits) {
		info = new SubjectPublicKeyInfo(algorithm.id, keyBits);
	}

	d(SubjectPublicKeyInfo info) {
		this.info = info;
	}

	/** The key bits parsed as ASN.1 (a SEQUENCE for RSA). */
	public af e() throws IOException {
		e_2 in = new e_2(f());
		try {
			return in.a();
		} finally {
			in.close();
		}
	}

	/** The key bits (04||X||Y for SM2). */
	public byte[] f() {
		return info.getPublicKeyData().getBytes();
	}

	@Override
	public af d() {
		return af.of(info.toASN1Primitive());
	}
}
