// Stand-in for a missing outside library (TeleTrusT RIPEMD OIDs).
package cn.org.bjca.a.a.e;

import cn.org.bjca.a.a.ag;

public class p {
	/** RIPEMD-160. */
	public static final ag b = new ag("1.3.36.3.2.1");
	/** RIPEMD-128. */
	public static final ag c = new ag("1.3.36.3.2.2");
	/** RIPEMD-256. */
	public static final ag d = new ag("1.3.36.3.2.3");
}
