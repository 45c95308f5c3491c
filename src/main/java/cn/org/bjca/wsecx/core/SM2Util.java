package cn.org.bjca.wsecx.core;

import java.math.BigInteger;

/**
 * SM2/SM3 的字节转换与 SM2 曲线常量
 */
final class SM2Util {
  private static final BigInteger CURVE_A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
  private static final BigInteger CURVE_B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
  private static final BigInteger GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
  private static final BigInteger GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);

  /**
   * Little-endian: the lowest byte comes first; callers reverse it for the big-endian SM3 words.
   */
  static byte[] intToBytes(int num) {
    byte[] bytes = new byte[4];
    for (int i = 0; i < 4; i++) {
      bytes[i] = (byte) (num >>> (i * 8));
    }
    return bytes;
  }

  /**
   * Little-endian, the inverse of intToBytes.
   */
  static int bytesToInt(byte[] bytes) {
    int num = 0;
    for (int i = 3; i >= 0; i--) {
      num = (num << 8) | (bytes[i] & 0xFF);
    }
    return num;
  }

  /**
   * Little-endian, 8 bytes.
   */
  static byte[] longToBytes(long num) {
    byte[] bytes = new byte[8];
    for (int i = 0; i < 8; i++) {
      bytes[i] = (byte) (num >>> (i * 8));
    }
    return bytes;
  }

  /**
   * Exactly 32 big-endian bytes: a sign byte is dropped and a shorter value is left-padded.
   */
  static byte[] bigIntegerToBytes(BigInteger num) {
    byte[] value = num.toByteArray();
    byte[] bytes = new byte[32];
    int length = Math.min(value.length, 32);
    System.arraycopy(value, value.length - length, bytes, 32 - length, length);
    return bytes;
  }

  static byte[] getCurveA() {
    return bigIntegerToBytes(CURVE_A);
  }

  static byte[] getCurveB() {
    return bigIntegerToBytes(CURVE_B);
  }

  static byte[] getGx() {
    return bigIntegerToBytes(GX);
  }

  static byte[] getGy() {
    return bigIntegerToBytes(GY);
  }
}
