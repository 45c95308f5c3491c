// Stand-in for a missing outside library (byte array helpers).
package cn.org.bjca.a.a;

public class r {
	/** The parts one after another; a null part counts as empty. */
	public static byte[] a(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p == null ? 0 : p.length;
		}
		byte[] out = new byte[n];
		int off = 0;
		for (byte[] p : parts) {
			if (p != null) {
				System.arraycopy(p, 0, out, off, p.length);
				off += p.length;
			}
		}
		return out;
	}
}
