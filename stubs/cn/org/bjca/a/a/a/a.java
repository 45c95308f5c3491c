// Stand-in for a missing outside library (CryptoPro GOST OIDs).
package cn.org.bjca.a.a.a;

import cn.org.bjca.a.a.ag;

public class a {
	/** GOST R 34.11-94 with GOST R 34.10-94. */
	public static final ag f = new ag("1.2.643.2.2.4");
	/** GOST R 34.11-94 with GOST R 34.10-2001. */
	public static final ag g = new ag("1.2.643.2.2.3");
}
