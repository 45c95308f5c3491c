// Stand-in for a missing outside library (NIST algorithm OIDs).
package cn.org.bjca.a.a.b;

import cn.org.bjca.a.a.ag;

public class a {
	/** SHA-256. */
	public static final ag b = new ag("2.16.840.1.101.3.4.2.1");
	/** SHA-384. */
	public static final ag c = new ag("2.16.840.1.101.3.4.2.2");
	/** SHA-512. */
	public static final ag d = new ag("2.16.840.1.101.3.4.2.3");
	/** SHA-224. */
	public static final ag e = new ag("2.16.840.1.101.3.4.2.4");
	/** dsa-with-sha224. */
	public static final ag w = new ag("2.16.840.1.101.3.4.3.1");
	/** dsa-with-sha256. */
	public static final ag x = new ag("2.16.840.1.101.3.4.3.2");
}
