// Stand-in for a missing outside library (PKCS#1 and RSA Data Security OIDs).
package cn.org.bjca.a.a.d;

import cn.org.bjca.a.a.ag;

public class c {
	/** MD2. */
	public static final ag E = new ag("1.2.840.113549.2.2");
	/** MD4. */
	public static final ag F = new ag("1.2.840.113549.2.4");
	/** MD5. */
	public static final ag G = new ag("1.2.840.113549.2.5");
	/** rsaEncryption. */
	public static final ag h_ = new ag("1.2.840.113549.1.1.1");
	/** MGF1. */
	public static final ag i = new ag("1.2.840.113549.1.1.8");
	/** RSASSA-PSS. */
	public static final ag k_2 = new ag("1.2.840.113549.1.1.10");
	/** sha256WithRSAEncryption. */
	public static final ag m_ = new ag("1.2.840.113549.1.1.11");
	/** sha384WithRSAEncryption. */
	public static final ag n_ = new ag("1.2.840.113549.1.1.12");
	/** sha512WithRSAEncryption. */
	public static final ag o_ = new ag("1.2.840.113549.1.1.13");
	/** sha224WithRSAEncryption. */
	public static final ag p_ = new ag("1.2.840.113549.1.1.14");
}
