// Stand-in for a missing outside library (OIW OIDs).
package cn.org.bjca.a.a.f;

import cn.org.bjca.a.a.ag;

public class n {
	/** SHA-1. */
	public static final ag b_ = new ag("1.3.14.3.2.26");
}
