// Stand-in for a missing outside library (ASN.1 reader), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

public class e_2 {
	private final ASN1InputStream in;

	public e_2(InputStream in) {
		this.in = new ASN1InputStream(in);
	}

	public e_2(byte[] data) {
		this(new ByteArrayInputStream(data));
	}

	/** Reads the next object, or null at the end of the input. */
	public af a() throws IOException {
		ASN1Primitive p = in.readObject();
		return af.of(p);
	}

	public void close() throws IOException {
		in.close();
	}
}
