// Stand-in for a missing outside library (RSA public key structure), handing its work on to BouncyCastle.
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.l;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;

public class c {
	private final RSAPublicKey key;

	public c(l seq) {
		key = RSAPublicKey.getInstance(seq.bc());
	}

	/** Modulus. */
	public BigInteger e() {
		return key.getModulus();
	}

	/** Public exponent. */
	public BigInteger f() {
		return key.getPublicExponent();
	}

	/** DER of SEQUENCE{modulus, exponent}. */
	public byte[] a() {
		try {
			return key.getEncoded(ASN1Encoding.DER);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
