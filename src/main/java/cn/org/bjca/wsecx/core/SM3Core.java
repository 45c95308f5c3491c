/*
 * Implements the SM3 compression function and message padding on byte arrays. compress turns a
 * 32-byte chaining value and a 64-byte block into the next 32-byte chaining value. padMessage
 * appends the 0x80 marker, zero bytes and the total bit length to the final partial input. Words
 * move between bytes and ints through SM2Util, with each 4-byte group reversed around the
 * conversion, and every rotation goes through cyclicShiftLeft on those byte arrays. IV is the
 * starting chaining value that SM3Digest clones.
 */
package cn.org.bjca.wsecx.core;

import java.math.BigInteger;
import java.util.Random;

final class SM3Core {
  /**
   * Round constants indexed by round number: rounds 0 to 15 use the first value and rounds 16 to
   * 63 the second. Each round rotates its constant left by the round number.
   */
  private static int[] Tj = new int[64];
  
  static {
    int i;
    for (i = 0; i < 16; ) {
      Tj[i] = 0x79CC4519;
      i++;
    } 
    for (i = 16; i < 64; ) {
      Tj[i] = 0x7A879D8A;
      i++;
    } 
  }
  
  /**
   * The leading hex digit is below 8, so toByteArray returns exactly 32 bytes with no sign byte.
   */
  public static final byte[] IV = (new BigInteger("7380166f4914b2b9172442d7da8a0600a96f30bc163138aae38dee4db0fb0e4e", 16))
    .toByteArray();
  
  /**
   * Expects a 32-byte chaining value and a 64-byte block. bytesToWords splits them into 8 state
   * words and 16 message words.
   */
  public static byte[] compress(byte[] stateBytes, byte[] blockBytes) {
    int[] state = bytesToWords(stateBytes);
    int[] block = bytesToWords(blockBytes);
    int regA = state[0];
    int regB = state[1];
    int regC = state[2];
    int regD = state[3];
    int regE = state[4];
    int regF = state[5];
    int regG = state[6];
    int regH = state[7];
    int[] w = new int[68];
    int[] w1 = new int[64];
    int j;
    for (j = 0; j < block.length; ) {
      w[j] = block[j];
      j++;
    } 
    // Message expansion: each of words 16 to 67 mixes five earlier words through p1 and rotations,
    // so all of w depends only on the 16 block words.
    for (j = 16; j < 68; ) {
      w[j] = p1(w[j - 16] ^ w[j - 9] ^ cyclicShiftLeft(w[j - 3], 15)) ^ 
        cyclicShiftLeft(w[j - 13], 7) ^ w[j - 6];
      j++;
    } 
    // w1 pairs each word with the one four places later, which is why w needs 68 entries for 64
    // rounds.
    for (j = 0; j < 64; ) {
      w1[j] = w[j] ^ w[j + 4];
      j++;
    } 
    for (j = 0; j < 64; ) {
      int rotatedA = cyclicShiftLeft(regA, 12);
      // j goes up to 63; cyclicShiftLeft reduces the distance mod 32, so round 40 rotates by 8.
      int ss1 = cyclicShiftLeft(rotatedA + regE + cyclicShiftLeft(Tj[j], j), 7);
      int ss2 = ss1 ^ cyclicShiftLeft(regA, 12);
      int ff = ffRound(regA, regB, regC, j);
      int tt1 = ff + regD + ss2 + w1[j];
      int gg = ggRound(regE, regF, regG, j);
      int tt2 = gg + regH + ss1 + w[j];
      // The registers shift along by one each round; C and G are rotated by 9 and 19, and the new
      // E is passed through p0. Each assignment reads a register before that register is
      // overwritten, so this order must be kept.
      regD = regC;
      regC = cyclicShiftLeft(regB, 9);
      regB = regA;
      regA = tt1;
      regH = regG;
      regG = cyclicShiftLeft(regF, 19);
      regF = regE;
      regE = p0(tt2);
      j++;
    } 
    int[] result = new int[8];
    // XOR with the incoming state makes the output depend on the previous chaining value as well
    // as on the block.
    result[0] = regA ^ state[0];
    result[1] = regB ^ state[1];
    result[2] = regC ^ state[2];
    result[3] = regD ^ state[3];
    result[4] = regE ^ state[4];
    result[5] = regF ^ state[5];
    result[6] = regG ^ state[6];
    result[7] = regH ^ state[7];
    byte[] out = new byte[result.length << 2];
    byte[] wordBytes;
    // Each word is turned back into 4 bytes the same way bytesToWords read it, so the result can
    // be passed straight into the next call as stateBytes.
    for (j = 0; j < result.length; ) {
      wordBytes = SM2Util.intToBytes(result[j]);
      wordBytes = reverseBytes(wordBytes);
      System.arraycopy(wordBytes, 0, out, j << 2, 4);
      j++;
    } 
    return out;
  }
  
  /**
   * Reads four bytes at a time and reverses each group before SM2Util.bytesToInt. A length that is
   * not a multiple of 4 makes the last copy throw IndexOutOfBoundsException.
   */
  private static int[] bytesToWords(byte[] data) {
    int[] words = new int[data.length / 4];
    byte[] word = new byte[4];
    for (int i = 0; i < data.length; ) {
      System.arraycopy(data, i, word, 0, 4);
      words[i / 4] = SM2Util.bytesToInt(reverseBytes(word));
      i += 4;
    } 
    return words;
  }
  
  private static byte[] wordsToBytes(int[] words) {
    byte[] out = new byte[words.length << 2];
    byte[] wordBytes;
    for (int i = 0; i < words.length; ) {
      wordBytes = SM2Util.intToBytes(words[i]);
      wordBytes = reverseBytes(wordBytes);
      System.arraycopy(wordBytes, 0, out, i << 2, 4);
      i++;
    } 
    return out;
  }
  
  private static int[] compressWords(int[] state, int[] block) {
    int regA = state[0];
    int regB = state[1];
    int regC = state[2];
    int regD = state[3];
    int regE = state[4];
    int regF = state[5];
    int regG = state[6];
    int regH = state[7];
    int[] w = new int[68];
    int[] w1 = new int[64];
    int j;
    for (j = 0; j < block.length; ) {
      w[j] = block[j];
      j++;
    } 
    for (j = 16; j < 68; ) {
      w[j] = p1(w[j - 16] ^ w[j - 9] ^ cyclicShiftLeft(w[j - 3], 15)) ^ 
        cyclicShiftLeft(w[j - 13], 7) ^ w[j - 6];
      j++;
    } 
    for (j = 0; j < 64; ) {
      w1[j] = w[j] ^ w[j + 4];
      j++;
    } 
    for (j = 0; j < 64; ) {
      int sum = cyclicShiftLeft(regA, 12) + regE + cyclicShiftLeft(Tj[j], j);
      int ss1 = cyclicShiftLeft(sum, 7);
      int ss2 = ss1 ^ cyclicShiftLeft(regA, 12);
      int ff = ffRound(regA, regB, regC, j);
      int tt1 = ff + regD + ss2 + w1[j];
      int gg = ggRound(regE, regF, regG, j);
      int tt2 = gg + regH + ss1 + w[j];
      regD = regC;
      regC = cyclicShiftLeft(regB, 9);
      regB = regA;
      regA = tt1;
      regH = regG;
      regG = cyclicShiftLeft(regF, 19);
      regF = regE;
      regE = p0(tt2);
      j++;
    } 
    int[] result = new int[8];
    result[0] = regA ^ state[0];
    result[1] = regB ^ state[1];
    result[2] = regC ^ state[2];
    result[3] = regD ^ state[3];
    result[4] = regE ^ state[4];
    result[5] = regF ^ state[5];
    result[6] = regG ^ state[6];
    result[7] = regH ^ state[7];
    return result;
  }
  
  private static int[][] expandBlock(byte[] block) {
    int[] w = new int[68];
    int[] w1 = new int[64];
    byte[] word = new byte[4];
    for (int i = 0; i < block.length; i += 4) {
      for (int k = 0; k < 4; k++)
        word[k] = block[i + k];
      w[i / 4] = SM2Util.bytesToInt(reverseBytes(word));
    } 
    for (int i = 16; i < 68; i++)
      w[i] = p1(w[i - 16] ^ w[i - 9] ^ cyclicShiftLeft(w[i - 3], 15)) ^ cyclicShiftLeft(w[i - 13], 7) ^ w[i - 6];
    for (int i = 0; i < 64; i++)
      w1[i] = w[i] ^ w[i + 4];
    return new int[][] { w, w1 };
  }
  
  private static int[][] expandWords(int[] words) {
    int[] w = new int[68];
    int[] w1 = new int[64];
    for (int i = 0; i < words.length; i++)
      w[i] = words[i];
    for (int i = 16; i < 68; i++)
      w[i] = p1(w[i - 16] ^ w[i - 9] ^ cyclicShiftLeft(w[i - 3], 15)) ^ cyclicShiftLeft(w[i - 13], 7) ^ w[i - 6];
    for (int i = 0; i < 64; i++)
      w1[i] = w[i] ^ w[i + 4];
    return new int[][] { w, w1 };
  }
  
  private static byte[] wordToBytes(int word) {
    return reverseBytes(SM2Util.intToBytes(word));
  }
  
  private static int bytesToWord(byte[] bytes) {
    return SM2Util.bytesToInt(reverseBytes(bytes));
  }
  
  /**
   * Rounds 0 to 15 use plain XOR; later rounds take the bitwise majority of the three inputs.
   */
  private static int ffRound(int x, int y, int z, int round) {
    if (round >= 0 && round <= 15)
      return x ^ y ^ z; 
    return x & y | x & z | y & z;
  }
  
  /**
   * Rounds 0 to 15 use XOR; later rounds take each bit from y where x has a 1 and from z where x
   * has a 0.
   */
  private static int ggRound(int x, int y, int z, int round) {
    if (round >= 0 && round <= 15)
      return x ^ y ^ z; 
    return x & y | ~x & z;
  }
  
  private static int ffBool(int x, int y, int z) {
    return x ^ y ^ z;
  }
  
  private static int ggBool(int x, int y, int z) {
    return x & y | x & z | y & z;
  }
  
  private static int xor3(int x, int y, int z) {
    return x ^ y ^ z;
  }
  
  private static int chooseBool(int x, int y, int z) {
    return x & y | ~x & z;
  }
  
  private static int p0(int x) {
    return x ^ cyclicShiftLeft(x, 9) ^ cyclicShiftLeft(x, 17);
  }
  
  private static int p1(int x) {
    return x ^ cyclicShiftLeft(x, 15) ^ cyclicShiftLeft(x, 23);
  }
  
  /**
   * Pads the trailing bytes; blockCount is the number of 64-byte blocks already compressed,
   * which is added to the encoded message bit length.
   */
  public static byte[] padMessage(byte[] data, int blockCount) {
    // Adds a 1 bit and enough zero bits to reach 448 mod 512, then room for 64 length bits. For 3
    // bytes: 448 - 25 = 423, plus the 1 bit gives 424 bits, so 53 padding bytes and 3 + 53 + 8 =
    // 64. For 56 bytes the first result is -1, so 960 - 449 = 511 is used instead, giving 56 + 64
    // + 8 = 128 bytes, two blocks.
    int padBits = 448 - (8 * data.length + 1) % 512;
    if (padBits < 0)
      padBits = 960 - (8 * data.length + 1) % 512; 
    padBits++;
    byte[] padding = new byte[padBits / 8];
    padding[0] = (byte) 0x80;
    // Counts the total bits hashed: 3 trailing bytes after 2 compressed blocks give 24 + 1024 =
    // 1048. blockCount is widened to long before the shift.
    long bitLength = (data.length << 3) + ((long) blockCount << 9);
    byte[] padded = new byte[data.length + padBits / 8 + 8];
    int offset = 0;
    System.arraycopy(data, 0, padded, offset, data.length);
    offset += data.length;
    System.arraycopy(padding, 0, padded, offset, padding.length);
    offset += padding.length;
    // The length follows the padding as the reversed output of SM2Util.longToBytes, matching the
    // reversal used for words.
    byte[] lengthBytes = SM2Util.longToBytes(bitLength);
    lengthBytes = reverseBytes(lengthBytes);
    System.arraycopy(lengthBytes, 0, padded, offset, lengthBytes.length);
    return padded;
  }
  
  private static byte[] reverseBytes(byte[] bytes) {
    byte[] reversed = new byte[bytes.length];
    for (int i = 0; i < reversed.length; ) {
      reversed[i] = bytes[reversed.length - i - 1];
      i++;
    } 
    return reversed;
  }
  
  private static int rotateLeft(int value, int distance) {
    return value << distance | value >> 32 - distance;
  }
  
  /**
   * The distance is taken mod 32 and applied to the reversed byte form, first as a rotation by
   * whole bytes and then by the remaining bits. In the bit step each byte takes its low bits from
   * the next byte, and the last byte takes them from the first. For 15 that is one whole byte and
   * then 7 bits; for 40 it is one byte and no bits.
   */
  private static int cyclicShiftLeft(int value, int distance) {
    distance %= 32;
    byte[] bytes = SM2Util.intToBytes(value);
    bytes = reverseBytes(bytes);
    int byteShift = distance / 8;
    int bitShift = distance % 8;
    if (byteShift > 0) {
      byte[] shifted = new byte[bytes.length];
      System.arraycopy(bytes, byteShift, shifted, 0, bytes.length - byteShift);
      System.arraycopy(bytes, 0, shifted, bytes.length - byteShift, byteShift);
      bytes = shifted;
    } 
    if (bitShift > 0) {
      byte[] shifted = new byte[bytes.length];
      for (int i = 0; i < shifted.length; ) {
        shifted[i] = (byte)((bytes[i] & 0xFF) << bitShift | (bytes[(i + 1) % shifted.length] & 0xFF) >> 8 - bitShift);
        i++;
      } 
      bytes = shifted;
    } 
    bytes = reverseBytes(bytes);
    return SM2Util.bytesToInt(bytes);
  }
  
  private static byte[] shiftBytesLeft(byte[] bytes, int bits) {
    byte[] shifted = new byte[bytes.length];
    for (int i = 0; i < shifted.length; ) {
      shifted[i] = (byte)((bytes[i] & 0xFF) << bits | (bytes[(i + 1) % shifted.length] & 0xFF) >> 8 - bits);
      i++;
    } 
    return shifted;
  }
  
  private static byte[] rotateBytes(byte[] bytes, int count) {
    byte[] rotated = new byte[bytes.length];
    System.arraycopy(bytes, count, rotated, 0, bytes.length - count);
    System.arraycopy(bytes, 0, rotated, bytes.length - count, count);
    return rotated;
  }
  
  /**
   * Prints a fixed value in binary before and after cyclicShiftLeft by a large distance, alongside
   * the shift expression evaluated directly.
   */
  private static void selfTest() {
    Random random = new Random();
    int value = random.nextInt();
    while ((value = random.nextInt()) <= 0);
    int x = -529020450;
    int n = 294715530;
    // 294715530 % 32 is 10, which is the rotation cyclicShiftLeft applies.
    System.out.println("x = " + x + " , n = " + n + " , n%32 = " + (n % 32));
    System.out.println("x = " + Integer.toBinaryString(x));
    System.out.println(x << n | x >> 32 - n);
    x = cyclicShiftLeft(x, n);
    System.out.println("x = " + Integer.toBinaryString(x));
    System.out.println(x);
  }
  
  /**
   * Prints words in hex, sixteen per line.
   */
  private static void printHex(int[] words) {
    for (int i = 0; i < words.length; ) {
      System.out.print(Integer.toHexString(words[i]) + " ");
      if ((i + 1) % 16 == 0)
        System.out.println(); 
      i++;
    } 
    System.out.println();
  }
}
