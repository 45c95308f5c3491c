// Stand-in for a missing outside library (OIW algorithm OIDs).
package cn.org.bjca.a.a.c;

import cn.org.bjca.a.a.ag;

public class a {
	/** SHA-1. */
	public static final ag e = new ag("1.3.14.3.2.26");
	/** dsaWithSHA1. */
	public static final ag f = new ag("1.3.14.3.2.27");
	/** sha1WithRSA. */
	public static final ag g = new ag("1.3.14.3.2.29");
}
