/*
 * Holds a public key point as two coordinates, built from raw BigIntegers, from a 65-byte
 * uncompressed point (format byte, then X, then Y), or from a two-element sequence of type l.
 * getEncoded turns the coordinates back into the 0x04-prefixed uncompressed form. To do that,
 * toFixed32 pads or trims each coordinate's two's-complement bytes to exactly 32, and d wraps that
 * encoding in a P.
 */
package cn.org.bjca.wsecx.core;

import cn.org.bjca.a.a.P;
import cn.org.bjca.a.a.ac;
import cn.org.bjca.a.a.af;
import cn.org.bjca.a.a.b_2;
import cn.org.bjca.a.a.l;
import cn.org.bjca.a.a.r;
import cn.org.bjca.a.a.s;

import java.math.BigInteger;
import java.util.Enumeration;

public final class SM2PublicKey extends b_2 {
  private BigInteger x;
  
  private BigInteger y;
  
  private byte form;
  
  /**
   * Wraps the result of l.a in a new key. A null result comes back as null.
   */
  private static SM2PublicKey getInstance(s taggedObject, boolean explicit) {
    l sequence = l.a(taggedObject, explicit);
    if (sequence != null && !((Object) sequence instanceof SM2PublicKey)) {
      if (sequence instanceof l)
        return new SM2PublicKey(sequence);
      throw new IllegalArgumentException("Invalid RSAPublicKeyStructure: " + sequence.getClass().getName());
    }
    return (SM2PublicKey) (Object) sequence;
  }
  
  /**
   * Null yields null and an existing key is returned as it is. An l is parsed through the private
   * constructor, and any other type raises IllegalArgumentException.
   */
  private static SM2PublicKey getInstance(Object obj) {
    if (obj != null && !(obj instanceof SM2PublicKey)) {
      if (obj instanceof l)
        return new SM2PublicKey((l) obj);
      throw new IllegalArgumentException("Invalid RSAPublicKeyStructure: " + obj.getClass().getName());
    }
    return (SM2PublicKey) obj;
  }
  
  public SM2PublicKey(BigInteger x, BigInteger y) {
    this.x = x;
    this.y = y;
  }
  
  /**
   * Reads an uncompressed point: one leading format byte, then 32 bytes of X and 32 bytes of Y.
   */
  public SM2PublicKey(byte[] point) {
    // The extra leading zero keeps each value non-negative; an X whose first byte is 0xFF would
    // otherwise become a negative BigInteger. The point must hold at least 65 bytes, and its first
    // byte is not read.
    byte[] xBytes = new byte[33];
    byte[] yBytes = new byte[33];
    xBytes[0] = 0;
    yBytes[0] = 0;
    System.arraycopy(point, 1, xBytes, 1, 32);
    System.arraycopy(point, 33, yBytes, 1, 32);
    this.x = new BigInteger(xBytes);
    this.y = new BigInteger(yBytes);
  }
  
  private SM2PublicKey(l sequence) {
    // Only a sequence for which g() reports 2 is accepted. Its elements are then taken from e() in
    // order, the first as X and the second as Y.
    if (sequence.g() != 2)
      throw new IllegalArgumentException("Bad sequence size: " + sequence.g()); 
    Enumeration enumeration = sequence.e();
    this.x = ac.a(enumeration.nextElement()).f();
    this.y = ac.a(enumeration.nextElement()).f();
  }
  
  public final BigInteger getX() {
    return this.x;
  }
  
  public final BigInteger getY() {
    return this.y;
  }
  
  @Override
  public final af d() {
    return new P(getEncoded());
  }
  
  public final byte[] getEncoded() {
    // Each coordinate is fixed at 32 bytes, so a valid point always gives 65 bytes.
    return r.a(new byte[][] { { 4 }, toFixed32(this.x.toByteArray()), toFixed32(this.y.toByteArray()) });
  }
  
  /**
   * Brings a big-endian integer encoding to exactly 32 bytes; returns null if it is longer than 33 bytes.
   */
  private static byte[] toFixed32(byte[] value) {
    // A 33-byte value loses its first byte, which is the sign byte toByteArray adds when the top
    // bit is set: 2^255 encodes as 00 80 00 ... and becomes 80 00 .... Shorter values are
    // left-padded with zeros, so a 31-byte value lands at positions 1 to 31.
    if (value.length == 32)
      return value; 
    if (value.length == 33) {
      byte[] fixed = new byte[32];
      System.arraycopy(value, 1, fixed, 0, 32);
      return fixed;
    } 
    if (value.length < 32) {
      byte[] fixed = new byte[32];
      System.arraycopy(value, 0, fixed, 32 - value.length, value.length);
      return fixed;
    } 
    return null;
  }
}
