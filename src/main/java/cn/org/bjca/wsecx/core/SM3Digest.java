/*
 * Streams bytes into a 64-byte buffer and compresses each full block with SM3Core.compress into a
 * 32-byte chaining state that starts as a copy of SM3Core.IV. It counts compressed blocks so the
 * final padding can encode the total message length. a(byte[], int) pads whatever is still
 * buffered, compresses it and copies the state out; it resets nothing, so the object gives a fresh
 * hash again only after c(). computeZ and updatePoint hash ENTL, the user id, the curve parameters
 * and a public point with a separate instance. updatePoint then restarts this digest with that
 * hash already buffered, so later input is hashed after it.
 */
package cn.org.bjca.wsecx.core;

import java.math.BigInteger;

public final class SM3Digest extends cn.org.bjca.a.b.a.a {
  private static final int DIGEST_LENGTH = 32;
  
  private static final int BLOCK_LENGTH = 64;
  
  private static final int BUFFER_LENGTH = 64;
  
  /**
   * Holds input not yet compressed. bufferOffset counts its bytes and reaches 64 when a full block
   * is waiting for more input or for finishing.
   */
  private byte[] buffer = new byte[BUFFER_LENGTH];
  
  private int bufferOffset;
  
  private byte[] state = SM3Core.IV.clone();
  
  /**
   * Number of blocks compressed so far; padMessage adds 512 bits for each one to the encoded
   * length.
   */
  private int blockCount = 0;
  
  @Override
  public final void a(byte value) {
    a(new byte[] { value }, 0, 1);
  }
  
  @Override
  public final int a(byte[] out, int outOffset) {
    byte[] block = new byte[BLOCK_LENGTH];
    // Only the buffered tail is padded, giving one or two blocks. compressBlock raises blockCount
    // while they are processed, but this does not change the length padMessage has already
    // written.
    byte[] remaining = new byte[this.bufferOffset];
    System.arraycopy(this.buffer, 0, remaining, 0, remaining.length);
    remaining = SM3Core.padMessage(remaining, this.blockCount);
    for (int i = 0; i < remaining.length; i += BLOCK_LENGTH) {
      System.arraycopy(remaining, i, block, 0, block.length);
      compressBlock(block);
    } 
    System.arraycopy(this.state, 0, out, outOffset, this.state.length);
    return DIGEST_LENGTH;
  }
  
  @Override
  public final String a() {
    return "SM3";
  }
  
  @Override
  public final int b() {
    return DIGEST_LENGTH;
  }
  
  @Override
  public final void c() {
    this.bufferOffset = 0;
    this.blockCount = 0;
    this.state = SM3Core.IV.clone();
  }
  
  @Override
  protected final void b(byte[] word, int offset) {}
  
  @Override
  protected final void a(long bitLength) {}
  
  @Override
  protected final void f() {}
  
  @Override
  public final void a(byte[] input, int offset, int length) {
    // The strict > keeps a final full block buffered. With 10 bytes buffered and 150 bytes of
    // input, 54 bytes fill and compress the buffer, one more 64-byte block is compressed, and 32
    // bytes stay buffered. A buffered full block is compressed only when more data arrives or the
    // hash is finished.
    int space = BUFFER_LENGTH - this.bufferOffset;
    int remaining = length;
    int position = offset;
    if (space < length) {
      System.arraycopy(input, offset, this.buffer, this.bufferOffset, space);
      remaining = length - space;
      position = offset + space;
      processBuffer();
      while (remaining > BLOCK_LENGTH) {
        System.arraycopy(input, position, this.buffer, 0, BLOCK_LENGTH);
        remaining -= BLOCK_LENGTH;
        position += BLOCK_LENGTH;
        processBuffer();
      } 
    } 
    System.arraycopy(input, position, this.buffer, this.bufferOffset, remaining);
    this.bufferOffset += remaining;
  }
  
  private void processBuffer() {
    byte[] block = new byte[BLOCK_LENGTH];
    // The loop body runs exactly once per call.
    for (int i = 0; i < BLOCK_LENGTH; i += BLOCK_LENGTH) {
      System.arraycopy(this.buffer, 0, block, 0, block.length);
      compressBlock(block);
    } 
    this.bufferOffset = 0;
  }
  
  private void compressBlock(byte[] block) {
    byte[] compressed = SM3Core.compress(this.state, block);
    System.arraycopy(compressed, 0, this.state, 0, this.state.length);
    this.blockCount++;
  }
  
  /**
   * Pads and compresses like the output method, but returns the internal state array itself
   * instead of copying it out.
   */
  private byte[] finish() {
    byte[] block = new byte[BLOCK_LENGTH];
    byte[] remaining = new byte[this.bufferOffset];
    System.arraycopy(this.buffer, 0, remaining, 0, remaining.length);
    remaining = SM3Core.padMessage(remaining, this.blockCount);
    for (int i = 0; i < remaining.length; i += BLOCK_LENGTH) {
      System.arraycopy(remaining, i, block, 0, block.length);
      compressBlock(block);
    } 
    return this.state;
  }
  
  /**
   * Hashes ENTL (bit length of the user id), the user id, the curve parameters and the public key point.
   */
  private static byte[] computeZ(byte[] x, byte[] y, byte[] userId) {
    // data holds 2 ENTL bytes, the user id and six 32-byte values, hence 192 + length + 2. ENTL is
    // the id length in bits (128 for a 16-byte id), taken as bytes 1 then 0 of SM2Util.intToBytes.
    byte[] entl = SM2Util.intToBytes(userId.length << 3);
    byte[] data = new byte[192 + userId.length + 2];
    data[0] = entl[1];
    data[1] = entl[0];
    byte[] curveA = SM2Util.getCurveA();
    byte[] curveB = SM2Util.getCurveB();
    byte[] gx = SM2Util.getGx();
    byte[] gy = SM2Util.getGy();
    int offset = 2;
    System.arraycopy(userId, 0, data, offset, userId.length);
    offset += userId.length;
    System.arraycopy(curveA, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(curveB, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(gx, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(gy, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(x, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(y, 0, data, offset, 32);
    SM3Digest digest = new SM3Digest();
    digest.a(data, 0, data.length);
    byte[] z = new byte[DIGEST_LENGTH];
    digest.a(z, 0);
    return z;
  }
  
  /**
   * Resets this digest and feeds it the Z value computed from the public key point and user id.
   */
  private void updatePoint(BigInteger x, BigInteger y, byte[] userId) {
    byte[] xBytes = SM2Util.bigIntegerToBytes(x);
    byte[] yBytes = SM2Util.bigIntegerToBytes(y);
    byte[] entl = SM2Util.intToBytes(userId.length << 3);
    byte[] data = new byte[192 + userId.length + 2];
    data[0] = entl[1];
    data[1] = entl[0];
    byte[] curveA = SM2Util.getCurveA();
    byte[] curveB = SM2Util.getCurveB();
    byte[] gx = SM2Util.getGx();
    byte[] gy = SM2Util.getGy();
    int offset = 2;
    System.arraycopy(userId, 0, data, offset, userId.length);
    offset += userId.length;
    System.arraycopy(curveA, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(curveB, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(gx, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(gy, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(xBytes, 0, data, offset, 32);
    offset += 32;
    System.arraycopy(yBytes, 0, data, offset, 32);
    SM3Digest digest = new SM3Digest();
    digest.a(data, 0, data.length);
    byte[] z = new byte[DIGEST_LENGTH];
    digest.a(z, 0);
    // c() runs before the copy so that bufferOffset and blockCount are 0. Z therefore lands at the
    // start of the buffer and counts as the first 32 message bytes.
    c();
    System.arraycopy(z, 0, this.buffer, this.bufferOffset, DIGEST_LENGTH);
    this.bufferOffset = DIGEST_LENGTH;
  }
}
