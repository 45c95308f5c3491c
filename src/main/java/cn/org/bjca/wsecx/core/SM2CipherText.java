package cn.org.bjca.wsecx.core;

import cn.org.bjca.a.a.ac;
import cn.org.bjca.a.a.ah;
import cn.org.bjca.a.a.r;

import java.math.BigInteger;

/**
 * SM2 密文：SEQUENCE { INTEGER x, INTEGER y, OCTET STRING C3, OCTET STRING C2 }
 */
public final class SM2CipherText {
  private final byte[] x;
  private final byte[] y;
  private final byte[] c3;
  private final byte[] c2;

  public SM2CipherText(cn.org.bjca.a.a.l seq) {
    this.x = toCoordinate(((ac) seq.a(0)).f());
    this.y = toCoordinate(((ac) seq.a(1)).f());
    this.c3 = ((ah) seq.a(2)).g();
    this.c2 = ((ah) seq.a(3)).g();
  }

  /**
   * The layout SM2Engine decrypts: 0x04, X, Y, C2, then C3 as the last 32 bytes.
   */
  public final byte[] getCipherText() {
    return r.a(new byte[][] { { 4 }, this.x, this.y, this.c2, this.c3 });
  }

  /**
   * A zero byte and the 32-byte value, which SM2Engine reads as a 33-byte coordinate.
   */
  private static byte[] toCoordinate(BigInteger value) {
    return r.a(new byte[][] { { 0 }, SM2Util.bigIntegerToBytes(value) });
  }
}
