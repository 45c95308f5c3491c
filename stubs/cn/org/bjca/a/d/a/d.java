// Stand-in for a missing outside library (hex codec), handing its work on to BouncyCastle.
package cn.org.bjca.a.d.a;

import org.bouncycastle.util.encoders.Hex;

public class d {
	/** Hex encode (lower case). */
	public static byte[] a(byte[] data) {
		return Hex.encode(data);
	}

	/** Hex decode. */
	public static byte[] b(byte[] data) {
		return Hex.decode(data);
	}

	/** Hex decode. */
	public static byte[] a(String hex) {
		return Hex.decode(hex);
	}
}
