/*
 * Performs signing, verification, encryption and decryption over one fixed curve built in the
 * static block. An init method stores the mode flag and the keys, and the single a(byte[], int,
 * int) then picks its operation from the pair hasPrivateKey and encryptMode. Signing and
 * verification digest a value from computeUserHash, which mixes the curve data with the public
 * key, together with the input. Encryption and decryption derive a keystream through kdf from a
 * shared point and attach a 32-byte SM3Digest check value. toFixed32, padWithZeros and xor keep
 * byte lengths and signs consistent.
 */
package cn.org.bjca.wsecx.core;

import cn.org.bjca.a.a.ac;
import cn.org.bjca.a.a.ah;
import cn.org.bjca.a.a.al;
import cn.org.bjca.a.a.c_2;
import cn.org.bjca.a.a.e_2;
import cn.org.bjca.a.a.r;
import cn.org.bjca.a.b.a_2;
import cn.org.bjca.a.b.f_2;
import cn.org.bjca.a.b.i_2;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

public final class SM2Engine
  implements a_2
{
  private i_2 digest;
  /**
   * The verify path returns one of these two arrays instead of a boolean, and SM2DigestSigner
   * compares the result with SUCCESS_MARKER byte by byte.
   */
  protected static final byte[] SUCCESS_MARKER = "verify_successful".getBytes(); 
  private static byte[] FAILURE_MARKER = "verify_failed".getBytes();
  private static BigInteger CURVE_P;
  private static BigInteger CURVE_A;
  private static BigInteger CURVE_B;
  private static BigInteger CURVE_N;
  private static cn.org.bjca.a.c.a.e CURVE;
  private static cn.org.bjca.a.c.a.j BASE_POINT;
  private boolean encryptMode;
  private f_2 keyParams;
  private boolean hasPrivateKey;
  private cn.org.bjca.a.b.g.g privateKey;
  private cn.org.bjca.a.b.g.h publicKey;
  private byte[] userId;

   static
  {
    // CURVE_P is paired with every coordinate value, and CURVE_N is the modulus for r, s and t in
    // signing and verification.
    CURVE_P = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    CURVE_A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    CURVE_B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    CURVE_N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    CURVE = new cn.org.bjca.a.c.a.e(CURVE_P, CURVE_A, CURVE_B);
    BASE_POINT = new cn.org.bjca.a.c.a.l(
      CURVE, 
      new cn.org.bjca.a.c.a.h(
      CURVE_P, 
      new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16)), 
      new cn.org.bjca.a.c.a.h(
      CURVE_P, 
      new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16)));
  }

  public final void setUserId(byte[] userID) {
    this.userId = userID;
  }

  @Override
  public final void a(boolean forEncryption, f_2 param)
  {
    // Each init gets a fresh SM3Digest, so no digest state carries over. A param of neither key
    // type leaves the old keys and hasPrivateKey as they were.
    this.encryptMode = forEncryption;
    this.digest = new SM3Digest();
		if ((param instanceof cn.org.bjca.a.b.g.g)) {
      this.hasPrivateKey = true;
      this.privateKey = (cn.org.bjca.a.b.g.g) param;
      // signing hashes the public key too, so it is derived from the private one
      this.publicKey = new cn.org.bjca.a.b.g.h(BASE_POINT.a(this.privateKey.b()), getDomainParameters());
		} else if ((param instanceof cn.org.bjca.a.b.g.h)) {
      this.hasPrivateKey = false;
      this.publicKey = (cn.org.bjca.a.b.g.h) param;
		}
  }

  @Override
  public final void a(boolean forEncryption, boolean usePrivateKey, cn.org.bjca.a.b.g.g privateKey, cn.org.bjca.a.b.g.h publicKey, i_2 digest)
  {
    // Everything is stored as given and nothing is checked, so hasPrivateKey later picks the
    // branch even when the matching key is null.
    this.encryptMode = forEncryption;
    this.hasPrivateKey = usePrivateKey;
    this.privateKey = privateKey;
    this.publicKey = publicKey;
    this.digest = digest;
  }

  @Override
  public final int a()
  {
    return 0;
  }

  @Override
  public final int b() {
    return 0;
  }

	@Override
	public final byte[] a(byte[] in, int inOff, int length) {
		// Sign branch: e is read from this.digest after feeding it r.a of the computeUserHash
		// value and the message.
		if ((this.hasPrivateKey) && (this.encryptMode)) {
			byte[] msgLocal = new byte[length];
			System.arraycopy(in, inOff, msgLocal, 0, length);

			byte[] userHash = computeUserHash();
			byte[] dig = r.a(
					new byte[][] { userHash, msgLocal });
			this.digest.a(dig, 0, dig.length);
			byte[] trendDig = new byte[32];
			this.digest.a(trendDig, 0);
			// Two leading zero bytes keep e non-negative, because a digest starting with a byte of
			// 0x80 or above would otherwise read as negative.
			BigInteger e = new BigInteger(padWithZeros(trendDig));
			SecureRandom rnd = new SecureRandom();
			BigInteger k = new BigInteger(256, rnd);
			// r1 is the x-value of BASE_POINT.a(k) plus e, taken mod CURVE_N.
			BigInteger r1 = BASE_POINT.a(k).b().a().add(e)
					.mod(CURVE_N);

			// s = (d + 1)^-1 · (k − r1·d) mod CURVE_N, where d = privateKey.b(). modPow with
			// exponent −1 is the modular inverse and throws ArithmeticException if d + 1 has no
			// inverse mod CURVE_N.
			BigInteger s = privateKey.b().add(BigInteger.ONE)
					.modPow(BigInteger.valueOf(-1L), CURVE_N).multiply(
							k.subtract(r1.multiply(privateKey.b())))
					.mod(CURVE_N);

			// r1 and then s are wrapped and encoded, and verification reads them back at indices 0
			// and 1 in that same order.
			c_2 v = new c_2();
			v.a(new ac(r1));
			v.a(new ac(s));
			return new al(v).b();
		}
		if ((!this.hasPrivateKey) && (!this.encryptMode)) {
			if (this.userId == null) {
				throw new IllegalStateException(
						"you have to set formal value first");
			}
			byte[] msgLocal = new byte[length];
			System.arraycopy(in, inOff, msgLocal, 0, length);
			al msgLocalSeq = null;
			try {
				// A parse failure is reported as FAILURE_MARKER rather than thrown.
				msgLocalSeq = (al) new e_2(msgLocal)
						.a();
			} catch (IOException e) {
				e.printStackTrace();
				return FAILURE_MARKER;
			}
			BigInteger sigR = ((ac) msgLocalSeq.a(0)).e();
			BigInteger s = ((ac) msgLocalSeq.a(1)).e();

			// Both values must lie in 1..CURVE_N−1, and zero, negative or too-large values fail at
			// once.
			if (sigR.signum() <= 0 || sigR.compareTo(CURVE_N) >= 0
					|| s.signum() <= 0 || s.compareTo(CURVE_N) >= 0) {
				return FAILURE_MARKER;
			}

			// t = (r + s) mod CURVE_N, and a zero t is rejected before any point work.
			BigInteger t = sigR.add(s).mod(CURVE_N);
			if (t.signum() == 0) {
				return FAILURE_MARKER;
			}

			BigInteger x1y1sG = BASE_POINT.a(s).a(
					publicKey.b().a(t)).b().a();

			byte[] userHash = computeUserHash();
			// Here the value from setUserId, not the in argument, is digested after the
			// computeUserHash value.
			byte[] dig = r.a(
					new byte[][] { userHash, this.userId });
			this.digest.a(dig, 0, dig.length);
			byte[] trendDig = new byte[32];
			this.digest.a(trendDig, 0);
			BigInteger e = new BigInteger(padWithZeros(trendDig));
			BigInteger r1 = e.add(x1y1sG).mod(CURVE_N);

			// Success only when the recomputed r1 equals the r read from the input.
			if (r1.equals(sigR))
				return SUCCESS_MARKER;
			return FAILURE_MARKER;
		}

		// Encrypt branch: a fresh random k gives C1 = BASE_POINT.a(k) and K = publicPoint.a(k),
		// and K's x and y, each forced to 32 bytes, seed kdf.
		if ((!this.hasPrivateKey) && (this.encryptMode)) {
			byte[] msgLocal = new byte[length];
			System.arraycopy(in, inOff, msgLocal, 0, length);

			cn.org.bjca.a.c.a.j publicPoint = publicKey.b();

			SecureRandom rnd = new SecureRandom();

			BigInteger k = new BigInteger(256, rnd);

			cn.org.bjca.a.c.a.j C1 = BASE_POINT.a(k);

			cn.org.bjca.a.c.a.j K = publicPoint.a(k);
			// kdf is asked for msgLocal.length << 3 bits, one keystream byte per message byte: 10
			// bytes become 80 bits and then 10 bytes, so the xor lengths match.
			byte[] C2 = xor(
					kdf(
							r.a(new byte[][] {
									toFixed32(K.b().a().toByteArray()),
									toFixed32(K.c().a().toByteArray()) }),
							msgLocal.length << 3), msgLocal);

			SM3Digest digest = new SM3Digest();
			// C3 digests K's x, the plain message and K's y in that order, and decryption rebuilds
			// it the same way.
			byte[] C3 = r.a(
					new byte[][] { toFixed32(K.b().a().toByteArray()),
							msgLocal,
							toFixed32(K.c().a().toByteArray()) });
			digest.a(C3, 0, C3.length);
			C3 = new byte[32];
			digest.a(C3, 0);
			// The output order is C1 x, C1 y, C3, C2.
			c_2 v = new c_2();
			v.a(new ac(C1.b().a()));
			v.a(new ac(C1.c().a()));
			v.a(new ah(C3));
			v.a(new ah(C2));
			return new al(v).b();
		}

		// Decrypt branch: reached only with hasPrivateKey true and encryptMode false.
		byte[] msgLocal = new byte[length];
		System.arraycopy(in, inOff, msgLocal, 0, length);

		BigInteger d = this.privateKey.b();

		// decodePoint and extractCipherBody read a layout of one leading byte, C1 x, C1 y, the
		// body, then 32 trailing check bytes.
		cn.org.bjca.a.c.a.j C1 = decodePoint(msgLocal);

		cn.org.bjca.a.c.a.j K = C1.a(d);
		byte[] C2;
		byte[] rlt = xor(C2 = extractCipherBody(msgLocal),
				kdf(r.a(
						new byte[][] {
								toFixed32(K.b().a().toByteArray()),
								toFixed32(K.c().a().toByteArray()) }),
						C2.length << 3));

		// xor returns null when the body and keystream lengths differ, and that is reported as
		// invalid data.
		if (rlt == null) {
			throw new cn.org.bjca.a.b.k("invalid encrypted data");
		}
		SM3Digest c3Digest = new SM3Digest();
		byte[] c3Input = r.a(
				new byte[][] { toFixed32(K.b().a().toByteArray()),
						rlt,
						toFixed32(K.c().a().toByteArray()) });
		c3Digest.a(c3Input, 0, c3Input.length);
		byte[] computedC3 = new byte[32];
		c3Digest.a(computedC3, 0);
		byte[] receivedC3 = new byte[32];
		System.arraycopy(msgLocal, msgLocal.length - 32, receivedC3, 0, 32);
		// Any difference between the recomputed 32 bytes and the trailing 32 bytes rejects the
		// input instead of returning the plaintext.
		if (!java.security.MessageDigest.isEqual(computedC3, receivedC3)) {
			throw new cn.org.bjca.a.b.k("invalid encrypted data");
		}

		return rlt;
	}


  // reads the x and y coordinates of C1, each stored in 32 or 33 bytes
  private static cn.org.bjca.a.c.a.j decodePoint(byte[] msgLocal)
    throws cn.org.bjca.a.b.k
  {
		// Inputs of 98 bytes or fewer are rejected before any index is read.
		if (msgLocal.length <= 98) {
      throw new cn.org.bjca.a.b.k("invalid encrypted data");
    }
    // Both buffers are 33 bytes with a zero first byte, so new BigInteger reads a coordinate as
    // non-negative even when its top bit is set.
    byte[] C1X = new byte[33];
    C1X[0] = 0;
    byte[] C1Y = new byte[33];
    C1Y[0] = 0;
    // A zero at index 1 marks a 33-byte x field starting there, so y begins at 34. Otherwise x
    // fills 1..32 and y begins at 33. Each y field is 33 bytes if it starts with zero, else 32.
    if (msgLocal[1] == 0)
    {
      System.arraycopy(msgLocal, 1, C1X, 0, C1X.length);

      if (msgLocal[(1 + C1X.length)] == 0)
      {
        System.arraycopy(msgLocal, 1 + C1X.length, C1Y, 0, C1Y.length);
      } 
      else
      {
        // A 32-byte y is right-aligned behind the zero in C1Y[0].
        System.arraycopy(msgLocal, 1 + C1X.length, C1Y, 1, C1Y.length - 1);
      }
    }
    else {
      System.arraycopy(msgLocal, 1, C1X, 1, C1X.length - 1);

			if (msgLocal[(0 + C1X.length)] == 0) {
				System.arraycopy(msgLocal, 0 + C1X.length, C1Y, 0,
						C1Y.length);
			} else {
				System.arraycopy(msgLocal, 0 + C1X.length, C1Y, 1,
						C1Y.length - 1);
			}
    }
    return new cn.org.bjca.a.c.a.l(
				CURVE, new cn.org.bjca.a.c.a.h(
        CURVE_P,
        new BigInteger(C1X)), 
      new cn.org.bjca.a.c.a.h(
        CURVE_P, 
        new BigInteger(C1Y)));
  }

	// returns the cipher body that precedes the trailing 32 bytes
	private static byte[] extractCipherBody(byte[] msgLocal) throws cn.org.bjca.a.b.k {
		if (msgLocal.length <= 98) {
			throw new cn.org.bjca.a.b.k("invalid encrypted data");
		}
		// bodyLength = total − 1 − x length − y length − 32, using the same tests as decodePoint.
		// For example, 110 bytes with 32-byte x and y give 13, copied from offset 65.
		int bodyLength;
		if (msgLocal[1] == 0) {
			if (msgLocal[34] == 0)
				bodyLength = msgLocal.length - 1 - 33 - 33 - 32;
			else
				bodyLength = msgLocal.length - 1 - 33 - 32 - 32;
		} else {
			if (msgLocal[33] == 0)
				bodyLength = msgLocal.length - 1 - 32 - 33 - 32;
			else {
				bodyLength = msgLocal.length - 1 - 32 - 32 - 32;
			}
		}
		byte[] rlt = new byte[bodyLength];
		System.arraycopy(msgLocal, msgLocal.length - bodyLength - 32, rlt,
				0, bodyLength);

		return rlt;
	}

  private static byte[] padWithZeros(byte[] digest) {
    byte[] dig = new byte[digest.length + 2];
    dig[0] = 0;
    dig[1] = 0;
    System.arraycopy(digest, 0, dig, 2, digest.length);
    return dig;
  }

  /**
   * Digests the two bytes from "0080", a fixed 16-byte ID, CURVE_A, CURVE_B, the base point's x
   * and y, and the public key's x and y, each forced to 32 bytes. this.publicKey must be set by an
   * init call first, and userId plays no part here.
   */
  private byte[] computeUserHash()
  {
    byte[] defaultUserID = "1234567812345678".getBytes();
		// hexToBytes gives {0x00, 0x80}.
		byte[] userEntl = hexToBytes("0080");
		byte[] dig = r.a(
      new byte[][] { userEntl, defaultUserID, toFixed32(CURVE_A.toByteArray()), 
      toFixed32(CURVE_B.toByteArray()), 
      toFixed32(BASE_POINT.b().a().toByteArray()), 
      toFixed32(BASE_POINT.c().a().toByteArray()), 
      toFixed32(this.publicKey.b().b().a().toByteArray()), 
      toFixed32(this.publicKey.b().c().a().toByteArray()) });

    SM3Digest digest = new SM3Digest();
		digest.a(dig, 0, dig.length);
		byte[] trendDig = new byte[32];
		digest.a(trendDig, 0);
    return trendDig;
  }

  /**
   * Brings BigInteger.toByteArray output to 32 bytes. 32 bytes come back as the same array, 33
   * bytes lose the leading sign byte, and shorter arrays are left-padded, so 20 bytes get 12 zeros
   * in front.
   */
  private static byte[] toFixed32(byte[] value) {
    if (value.length == 32) {
      return value;
    }
    if (value.length == 33) {
      byte[] copy = new byte[32];
			System.arraycopy(value, 1, copy, 0, 32);
      return copy;
    }
		if (value.length < 32) {
      byte[] newCopy = new byte[32];
			System.arraycopy(value, 0, newCopy, 32 - value.length,
        value.length);
      return newCopy;
    }
    return null;
  }

  private byte[] hexToBytes(String hexString)
  {
		// Each pair of characters becomes one byte, and the integer division ignores a trailing
		// odd character.
		byte[] ret = new byte[hexString.length() / 2];
		byte[] tmp = hexString.getBytes();
		for (int i = 0; i < hexString.length() / 2; i++) {
      ret[i] = hexPair(tmp[(i << 1)], tmp[((i << 1) + 1)]);
		}
    return ret;
  }
  
  private static byte hexPair(byte b1, byte b2) {
		// Byte.decode reads one hex digit. The first goes into the high nibble and is OR'd with
		// the second, so '8','0' gives 0x80, stored as −128.
		byte t = (byte) (Byte.decode(
				"0x" + new String(new byte[] { b1 })).byteValue() << 4);
		t = (byte) (t | Byte.decode("0x" + new String(new byte[] { b2 }))
				.byteValue());
    return t;
  }

  /**
   * Bundles CURVE, BASE_POINT and CURVE_N, and init uses it when it derives the public key from a
   * private one.
   */
  public static cn.org.bjca.a.b.g.d getDomainParameters() {
		return new cn.org.bjca.a.b.g.d(CURVE, BASE_POINT, CURVE_N);
  }
  public static cn.org.bjca.a.c.a.j createPoint(BigInteger X, BigInteger Y) {
		return new cn.org.bjca.a.c.a.l(CURVE, new cn.org.bjca.a.c.a.h(CURVE_P, X), new cn.org.bjca.a.c.a.h(CURVE_P, Y));
  }

	// SM3-based key derivation producing bitLength bits of output
	private static byte[] kdf(byte[] Z, int bitLength) {
		// defTail is the bit count beyond whole 256-bit blocks, and n is the block count rounded
		// up. The loop emits n−1 full 32-byte blocks with ct = 1, 2, and so on. A last block with
		// the next ct is appended whole or cut to the tail.
		int defTail = 0;
		byte[] ct = new byte[4];
		ct[3] = 1;
		byte[] tail;
		if (bitLength % (32 << 3) != 0) {
			defTail = bitLength % (32 << 3);
		}

		// For 80 bits, defTail is 80 and n is 1, the loop never runs, and 10 bytes of the ct=1
		// block are kept. For 512 bits, defTail is 0 and n is 2, giving one loop pass with ct=1
		// and a full ct=2 block, 64 bytes in all.
		int n = defTail == 0 ? bitLength / (32 << 3)
				: bitLength / (32 << 3) + 1;
		SM3Digest digest = new SM3Digest();
		byte[] Rlt = new byte[0];

		for (int i = 1; i < n; i++) {
			byte[] dig= r.a(new byte[][] { Z, ct });
			digest.a(dig, 0, dig.length);
			byte[] trendDig = new byte[32];
			digest.a(trendDig, 0);
			digest.c();
			incrementCounter(ct);
			Rlt = r.a(new byte[][] { Rlt, trendDig });
		}

		byte[] finalData;
		if (defTail == 0) {
			byte[] dig = r.a(new byte[][] { Z, ct });
			digest.a(dig, 0, dig.length);
			byte[] trendDig = new byte[32];
			digest.a(trendDig, 0);

			finalData = r.a(new byte[][] { Rlt, trendDig });
		} else {
			byte[] dig = r.a(new byte[][] { Z, ct });
			digest.a(dig, 0, dig.length);
			byte[] trendDig = new byte[32];
			digest.a(trendDig, 0);
			// The shift binds after the subtraction, so the tail is (bitLength − 256·full blocks)
			// >> 3 bytes.
			tail = new byte[bitLength - (32 << 3) * (bitLength / (32 << 3)) >> 3];
			System.arraycopy(trendDig, 0, tail, 0, tail.length);
			finalData = r.a(new byte[][] { Rlt, tail });
		}
		return finalData;
	}

  /**
   * Adds 1 big-endian over bytes 3 down to 1, carrying past 0xFF (−1 as a byte), and byte 0 is
   * never changed, so {0,0,0,0xFF} becomes {0,0,1,0}.
   */
  private static void incrementCounter(byte[] ct) {
    int carry = 0;
    for (int i = 3; i > 0; i--)
    {
      if (ct[i] == -1)
      {
        carry = 1;
        ct[i] = 0;
      } else {
        ct[i]++;
        carry = 0;
      }
      if (carry == 0) {
        break;
      }
    }
  }

  /**
   * Returns null on unequal lengths, and decryption turns that into an exception.
   */
  private static byte[] xor(byte[] a, byte[] b) {
    if (a.length != b.length) {
      return null;
    }
    byte[] rlt = new byte[a.length];
    for (int i = 0; i < a.length; i++) {
      rlt[i] = (byte)(a[i] ^ b[i]);
    }
    return rlt;
  }
}
