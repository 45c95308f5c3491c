// Stand-in for a missing outside library (ASN.1 OCTET STRING), handing its work on to BouncyCastle.
package cn.org.bjca.a.a;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;

public class ah extends af {
	public ah(byte[] octets) {
		super(new DEROctetString(octets));
	}

	ah(ASN1OctetString value) {
		super(value);
	}

	public byte[] g() {
		return ((ASN1OctetString) bc()).getOctets();
	}
}
