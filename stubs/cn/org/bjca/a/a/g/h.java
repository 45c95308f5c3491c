// Stand-in for a missing outside library (ANSI X9.62 / X9.57 OIDs).
package cn.org.bjca.a.a.g;

import cn.org.bjca.a.a.ag;

public class h {
	/** ecdsa-with-SHA1. */
	public static final ag i = new ag("1.2.840.10045.4.1");
	/** ecdsa-with-SHA224. */
	public static final ag m = new ag("1.2.840.10045.4.3.1");
	/** ecdsa-with-SHA256. */
	public static final ag n = new ag("1.2.840.10045.4.3.2");
	/** ecdsa-with-SHA384. */
	public static final ag o = new ag("1.2.840.10045.4.3.3");
	/** ecdsa-with-SHA512. */
	public static final ag p = new ag("1.2.840.10045.4.3.4");
	/** id-dsa. */
	public static final ag V = new ag("1.2.840.10040.4.1");
}
