/*
 * Gathers message bytes and hands them to an SM2Engine, which either signs them or checks a
 * signature against them, behind the o interface. A caller first initialises through a(boolean,
 * f_2) or initKeys. That fixes the direction and passes the key to the engine. The caller then
 * feeds bytes with the two update methods and calls b() to sign or a(byte[]) to verify. Bytes wait
 * in an in-memory buffer and are not streamed into the digest, and a() clears both the buffer and
 * the digest.
 */
package cn.org.bjca.wsecx.core;

import cn.org.bjca.a.a.ad;
import cn.org.bjca.a.a.ag;
import cn.org.bjca.a.a.e.p;
import cn.org.bjca.a.b.f_2;
import cn.org.bjca.a.b.i_2;
import cn.org.bjca.a.b.o;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public final class SM2DigestSigner
  implements o
{
  private final i_2 digest;
  private final cn.org.bjca.a.a.f.a digestAlgorithm;
  private final SM2Engine engine = new SM2Engine();
  /**
   * Set by both init paths, and b() and a(byte[]) each refuse to run when it points the other way.
   */
  private boolean forSigning;
  /**
   * Maps digest names to object identifiers, and the constructor picks the entry whose key equals
   * digest.a().
   */
  private static final Hashtable DIGEST_OIDS;
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  static {
	  DIGEST_OIDS = new Hashtable();
	  DIGEST_OIDS.put("RIPEMD128", p.c);
	  DIGEST_OIDS.put("RIPEMD160", p.b);
	  DIGEST_OIDS.put("RIPEMD256", p.d);
	  DIGEST_OIDS.put("SHA-1", cn.org.bjca.a.a.f.n.b_);
	  DIGEST_OIDS.put("SHA-224", cn.org.bjca.a.a.b.a.e);
	  DIGEST_OIDS.put("SHA-256", cn.org.bjca.a.a.b.a.b);
	  DIGEST_OIDS.put("SHA-384", cn.org.bjca.a.a.b.a.c);
	  DIGEST_OIDS.put("SHA-512", cn.org.bjca.a.a.b.a.d);
	  DIGEST_OIDS.put("MD2", cn.org.bjca.a.a.d.c.E);
	  DIGEST_OIDS.put("MD4", cn.org.bjca.a.a.d.c.F);
	  DIGEST_OIDS.put("MD5", cn.org.bjca.a.a.d.c.G);
	  DIGEST_OIDS.put("SM3", new ag("1.2.156.10197.1.401"));
  }
  
  public SM2DigestSigner(i_2 digest)
  {
    this.digest = digest;

    this.digestAlgorithm = new cn.org.bjca.a.a.f.a((ag)DIGEST_OIDS.get(digest.a()), ad.a);
  }

  private String algorithmName()
  {
    // digest.a() followed by "withSM2", e.g. "SM3" gives "SM3withSM2".
    return this.digest.a() + "withSM2";
  }

  @Override
  public final void a(boolean forSigning, f_2 keyParam) {
    this.forSigning = forSigning;
    cn.org.bjca.a.b.g.a key;
    // A k wrapper is unwrapped through b() so the key inside it reaches the checks below.
    if ((keyParam instanceof cn.org.bjca.a.b.g.k))
      key = (cn.org.bjca.a.b.g.a)((cn.org.bjca.a.b.g.k)keyParam).b();
    else {
			key = (cn.org.bjca.a.b.g.a) keyParam;
    }
		// key.a() must be true for signing and false for verifying, and any other pairing throws
		// after forSigning has already been assigned.
		if ((forSigning)&&(!key.a()))
      throw new IllegalArgumentException("signing requires private key");
		if ((!forSigning)&&(key.a()))
      throw new IllegalArgumentException("verification requires public key");
    // Runs before the engine is re-keyed, so bytes buffered under an earlier key are dropped.
    a();

    this.engine.a(forSigning, key);
  }
  
  public final void initKeys(boolean signing, boolean usePrivateKey, f_2 privateKeyParam, f_2 publicKeyParam)
  {
    // Only the parameter chosen by usePrivateKey is type-checked, so the other one may be null,
    // since casting null succeeds.
    if ((!(privateKeyParam instanceof cn.org.bjca.a.b.g.g)) && (usePrivateKey))
      throw new IllegalArgumentException("wrong privatekey parameters passed");
    if ((!(publicKeyParam instanceof cn.org.bjca.a.b.g.h)) && (!usePrivateKey))
      throw new IllegalArgumentException("wrong publickey parameters passed");
    this.digest.c();
    this.forSigning = signing;
    // Unlike a(boolean, f_2), this path gives the engine this signer's own digest rather than
    // letting it create one.
    this.engine.a(signing, usePrivateKey, (cn.org.bjca.a.b.g.g)privateKeyParam, (cn.org.bjca.a.b.g.h)publicKeyParam, this.digest);
  }

  @Override
  public final void a(byte input)
  {
	  this.buffer.write(input);
  }

  @Override
  public final void a(byte[] input, int inOff, int length) {
    this.buffer.write(input, inOff, length);
  }

  @Override
  public final byte[] b()
  {
    if (!this.forSigning) {
      throw new IllegalStateException("SM2DigestSigner not initialised for signature generation.");
    }

    // The whole buffer is signed in one call and is not cleared, so a second b() without a() signs
    // the earlier bytes again together with any new ones.
    byte[] message = this.buffer.toByteArray();
    return this.engine.a(message, 0, message.length);
  }

  @Override
  public final boolean a(byte[] signature) {
    if (this.forSigning) {
      throw new IllegalStateException("RSADigestSigner not initialised for verification");
    }
    // The engine answers verification with a marker array. If it throws, data stays null and the
    // comparison below yields false. The buffered bytes are not passed along; the engine digests
    // the value given to setUserId.
    byte[] data = null;
    try {
      data = this.engine.a(signature, 0,
        signature.length);
    } catch (cn.org.bjca.a.b.k e) {
      e.printStackTrace();
    }
    if (!arraysEqual(data, SM2Engine.SUCCESS_MARKER)) {
      return false;
    }
    return true;
  }

  /**
   * The engine's verify path refuses to run while this is unset and digests it in the place of the
   * message.
   */
  public final void setUserId(byte[] id)
  {
    this.engine.setUserId(id);
  }
  
  @Override
  public final void a()
  {
    this.digest.c();
    this.buffer.reset();
  }

  private byte[] signHash(byte[] digest) {
    return new cn.org.bjca.a.a.f.b(this.digestAlgorithm, digest).b();
  }

  private static boolean arraysEqual(byte[] a, byte[] a2) {
    // A null on either side counts as unequal, which is how a failed engine call becomes false.
    if ((a == null) || (a2 == null)) {
      return false;
    }
    if (a.length != a2.length) {
      return false;
    }
    for (int i = 0; i < a.length; i++) {
      if (a[i] != a2[i]) {
        return false;
      }
    }
    return true;
  }
}
