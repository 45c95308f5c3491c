// Stand-in for a missing outside library (Base64 codec), handing its work on to BouncyCastle.
package cn.org.bjca.a.d.a;

import org.bouncycastle.util.encoders.Base64;

public class a {
	/** Base64 encode. */
	public static byte[] a(byte[] data) {
		return Base64.encode(data);
	}

	/** Base64 decode (white space is skipped). */
	public static byte[] b(byte[] data) {
		return Base64.decode(data);
	}
}
