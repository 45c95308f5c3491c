// Stand-in for a missing outside library (ASN.1 encodable base), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import java.io.IOException;
import java.io.UncheckedIOException;
import org.bouncycastle.asn1.ASN1Encoding;

public abstract class b_2 {
	/** This value as a DER object. */
	public abstract af d();

	/** DER encoding of d(). */
	public byte[] b() {
		try {
			return d().bc().getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
