/*
 * Converts key material to byte arrays and back, and prints bytes as hex. Each number is a
 * BigInteger written as a four-byte big-endian length (DataOutputStream.writeInt), then its
 * two's-complement bytes from toByteArray. Each decoder reads the same length-prefixed fields in
 * the same order as its encoder, so the two must change together. The elliptic-curve encodings
 * store only numbers, and their decoders reattach SM2Engine's domain parameters. Decoders read
 * from the stream's current position.
 */
package cn.org.bjca.wsecx.core;

import cn.org.bjca.a.b.g.g;
import cn.org.bjca.a.b.g.h;
import cn.org.bjca.a.b.g.n;
import cn.org.bjca.a.b.g.o;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class KeyCodec {
	// 字节数组转 hex 字符串，每 16 字节换行
	public static String toHex(byte[] bytes) {
		// Masks each byte with 0xFF so negative bytes print as two digits, and pads single digits
		// with a leading zero. It adds a newline after every sixteenth byte, including a trailing
		// one when the length is a multiple of 16. Example: {0x0A, 0xFF} gives "0aff", 32 bytes
		// give two 32-character lines each ending in a newline, and an empty array gives "".
		String hex = "";
		for (int i = 0; i < bytes.length; i++) {
			String s;
			if ((s = Integer.toHexString(bytes[i] & 0xFF)).length() == 1) {
				s = "0" + s;
			}
			hex += s;
			if ((i + 1) % 16 == 0 && i != 0) {
				hex += "\n";
			}
		}
		return hex;
	}

	/*
	n 两部分密钥信息
	编码方法
	 */
	static byte[] encodeTwoPartKey(n key) {
		// Writes key.b() then key.c(), the order decodeTwoPartKey reads back. Example: the value
		// 65537 becomes 00 00 00 03 01 00 01. On an IOException it closes both streams, prints the
		// trace and returns null, so callers must check for null.
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream dataOutputStream = null;
		try {
    		byteArrayOutputStream = new ByteArrayOutputStream();
    		dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			
    		// toByteArray keeps a leading sign byte when the top bit is set, so 255 is written as
    		// 00 FF with length 2; new BigInteger on decode then gives 255 rather than -1.
    		byte[] n_byte = key.b().toByteArray();
    		dataOutputStream.writeInt(n_byte.length);
    		dataOutputStream.write(n_byte);
    		
    		byte[] e_byte = key.c().toByteArray();
    		dataOutputStream.writeInt(e_byte.length);
    		dataOutputStream.write(e_byte);
    		
    		byte[] value = byteArrayOutputStream.toByteArray();
    		byteArrayOutputStream.close();
    		dataOutputStream.close();
    		
    		return value;				
		}catch (IOException e) {
			try {
				byteArrayOutputStream.close();
				dataOutputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		
		return null;
	}
	
	/*
	g 单部分密钥信息
	编码方法
	 */
	public static byte[] encodeSingleKey(g key){
		// Writes only key.b() as one length-prefixed field, with no domain parameters, so
		// decodeSingleKey must supply SM2Engine's. Returns null after printing the trace on an
		// IOException.
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream dataOutputStream = null;
		try {
    		byteArrayOutputStream = new ByteArrayOutputStream();
    		dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			
    		byte[] k_byte = key.b().toByteArray();
    		dataOutputStream.writeInt(k_byte.length);
    		dataOutputStream.write(k_byte);
    		
    		byte[] value = byteArrayOutputStream.toByteArray();
    		byteArrayOutputStream.close();
    		dataOutputStream.close();
    		
    		return value;				
		}catch (IOException e) {
			try {
				byteArrayOutputStream.close();
				dataOutputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		
		return null;
	}
	
	/*
	h 密钥对信息
	编码方法
	 */
	public static byte[] encodeKeyPair(h akp) {
		// Stores only the two coordinates reached through akp.b(), with no curve data, so
		// decodeKeyPair rebuilds the point on SM2Engine's curve. Returns null on an IOException.
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream dataOutputStream = null;
		try {
    		byteArrayOutputStream = new ByteArrayOutputStream();
    		dataOutputStream = new DataOutputStream(byteArrayOutputStream);

    		// The point's x comes first and its y second. decodeKeyPair passes
    		// them in that order to SM2Engine.createPoint.
    		byte[] x_byte = akp.b().b().a().toByteArray();
    		dataOutputStream.writeInt(x_byte.length);
    		dataOutputStream.write(x_byte);
    		
    		byte[] y_byte = akp.b().c().a().toByteArray();
    		dataOutputStream.writeInt(y_byte.length);
    		dataOutputStream.write(y_byte);
    		
    		byte[] value = byteArrayOutputStream.toByteArray();
    		byteArrayOutputStream.close();
    		dataOutputStream.close();
    		
    		return value;				
		}catch (IOException e) {
			try {
				byteArrayOutputStream.close();
				dataOutputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		
		return null;
	}
	
	// 字节转大写 hex
	static String toHexUpper(byte[] bytes) {
		// Same masking and padding as toHex, but uppercased and with no line breaks, so {0x0A,
		// 0xFF} gives "0AFF".
		String hex = "";
		for (int i = 0; i < bytes.length; i++) {
			String s;
			if ((s = Integer.toHexString(bytes[i] & 0xFF)).length() == 1) {
				s = "0" + s;
			}
			hex += s.toUpperCase();
		}
		return hex;
	}
		
	// 对 Crt Key 编码
	static byte[] encodeCrtKey(o key) {
		
		// The accessor call order b, d, c, e, f, g, h, i fixes the field order on the wire.
		// Reordering these calls breaks both decodeCrtKey and decodePrivateCrtKeySpec. Returns
		// null on an IOException.
		ByteArrayOutputStream byteArrayOutputStream = null ;
		DataOutputStream dataOutputStream = null;
			try {
				byteArrayOutputStream = new ByteArrayOutputStream();
				dataOutputStream= new DataOutputStream(byteArrayOutputStream);
				// Fields go in the RSAPrivateCrtKeySpec order: n, e, d, p, q, dP, dQ, qInv, which both
				// decodeCrtKey and decodePrivateCrtKeySpec read.
				byte[] n_byte = key.b().toByteArray();
				dataOutputStream.writeInt(n_byte.length);
				dataOutputStream.write(n_byte);

				byte[] e_byte = key.d().toByteArray();
				dataOutputStream.writeInt(e_byte.length);
				dataOutputStream.write(e_byte);

				byte[] d_byte = key.c().toByteArray();
				dataOutputStream.writeInt(d_byte.length);
				dataOutputStream.write(d_byte);

				byte[] p_byte = key.e().toByteArray();
				dataOutputStream.writeInt(p_byte.length);
				dataOutputStream.write(p_byte);

				byte[] q_byte = key.f().toByteArray();
				dataOutputStream.writeInt(q_byte.length);
				dataOutputStream.write(q_byte);

				byte[] dP_byte = key.g().toByteArray();
				dataOutputStream.writeInt(dP_byte.length);
				dataOutputStream.write(dP_byte );

				byte[] dQ_byte = key.h().toByteArray();
				dataOutputStream.writeInt(dQ_byte.length);
				dataOutputStream.write(dQ_byte);

				byte[] qInv_byte = key.i().toByteArray();
				dataOutputStream.writeInt(qInv_byte.length);
				dataOutputStream.write(qInv_byte);

				byte[] value = byteArrayOutputStream.toByteArray();
				byteArrayOutputStream.close();
				dataOutputStream.close();
				return value;

			} catch (IOException e) {
				try {
					byteArrayOutputStream.close();
					dataOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		
		return null;
	}
	
	/*
	h 密钥对信息
	解码方法
	 */
	public static h decodeKeyPair(ByteArrayInputStream byteArrayInputStream) 
			throws IOException{			
		// Needs encodeKeyPair output. A negative length throws NegativeArraySizeException. A zero
		// length makes new BigInteger throw NumberFormatException, which toByteArray output cannot
		// produce because it is never empty. Input that ends before readInt completes throws
		// EOFException.
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream); 

		int x_Length = dataInputStream.readInt();
		byte[] x_byte = new byte[x_Length];
		dataInputStream.read(x_byte);
		BigInteger x = new BigInteger(x_byte);
		
		int y_Length = dataInputStream.readInt();
		byte[] y_byte = new byte[y_Length];
		dataInputStream.read(y_byte);
		BigInteger y = new BigInteger(y_byte);
		
		h akp = new h(SM2Engine.createPoint(x, y), SM2Engine.getDomainParameters());
				
		// This also closes the caller's ByteArrayInputStream, but closing a ByteArrayInputStream
		// has no effect, so it can still be read.
		dataInputStream.close();
		
		return akp ;
	}
	
	/*
	g 单部分密钥信息
	解码方法
	 */
	public static g decodeSingleKey(ByteArrayInputStream byteArrayInputStream)
			throws IOException{
		
		// Counterpart of encodeSingleKey: reads one length-prefixed value and pairs it with
		// SM2Engine.getDomainParameters(), since the encoding carries none.
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream); 
		
		int pri_Length = dataInputStream.readInt();
		byte[] pri_byte = new byte[pri_Length];
		dataInputStream.read(pri_byte);
		BigInteger pri = new BigInteger(pri_byte);
		
		g keyParameter = new g(pri, SM2Engine.getDomainParameters());
						
		dataInputStream.close();
		
		return keyParameter;
	}
	
	/*
	n 两部分密钥信息
	解码方法
	 */
	public static n decodeTwoPartKey(ByteArrayInputStream byteArrayInputStream)
			throws IOException{
		
		// Counterpart of encodeTwoPartKey: the first field becomes the modulus argument and the
		// second the e argument of n's constructor.
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream); 
		
		int n_Length = dataInputStream.readInt();
		byte[] n_byte = new byte[n_Length];
		dataInputStream.read(n_byte);
		BigInteger modulus = new BigInteger(n_byte);
		
		int e_Length = dataInputStream.readInt();
		byte[] e_byte = new byte[e_Length];
		dataInputStream.read(e_byte);
		BigInteger e = new BigInteger(e_byte);
		
		n keyParameter = new n(false, modulus, e);
						
		dataInputStream.close();
		
		return keyParameter;
	}
	
	// 从字节码获得 RSAPublicKeySpec
	private static RSAPublicKeySpec decodePublicKeySpec(ByteArrayInputStream byteArrayInputStream) throws IOException{
		
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream); 
		
		int nm_Length = dataInputStream.readInt();
		byte[] nm_byte = new byte[nm_Length];
		dataInputStream.read(nm_byte);
		BigInteger modulus = new BigInteger(nm_byte);
		
		int pub_Length = dataInputStream.readInt();
		byte[] pub_byte = new byte[pub_Length];
		dataInputStream.read(pub_byte);
		BigInteger publicExponent = new BigInteger(pub_byte);
		
		RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
				
		dataInputStream.close();
		
		return publicKeySpec ;
	}
	
	// 从字节码获得 RSAPrivateCrtKey，构造参数按读取顺序传入
	public static o decodeCrtKey(ByteArrayInputStream byteArrayInputStream) 
			throws IOException{
		
		// Shares its exact layout with decodePrivateCrtKeySpec, so one encodeCrtKey buffer can
		// feed either; the eight values go to o's constructor in read order.
		DataInputStream dataInputStream= new DataInputStream(byteArrayInputStream); 
		
		// The field order must stay n, e, d, p, q, dP, dQ, qInv to match encodeCrtKey.
		int n_Length = dataInputStream.readInt();
		byte[] n_byte = new byte[n_Length];
		dataInputStream.read(n_byte);
		BigInteger n = new BigInteger(n_byte);
		
		int e_Length = dataInputStream.readInt();
		byte[] e_byte = new byte[e_Length];
		dataInputStream.read(e_byte);
		BigInteger publicExponent = new BigInteger(e_byte);

		int d_Length = dataInputStream.readInt();
		byte[] d_byte = new byte[d_Length];
		dataInputStream.read(d_byte);
		BigInteger privateExponent = new BigInteger(d_byte);
	
		int p_Length = dataInputStream.readInt();
		byte[] p_byte = new byte[p_Length];
		dataInputStream.read(p_byte);
		BigInteger p = new BigInteger(p_byte);

		int q_Length= dataInputStream.readInt();
		byte[] q_byte= new byte[q_Length];
		dataInputStream.read(q_byte);
		BigInteger q = new BigInteger(q_byte);

		int dP_Length = dataInputStream.readInt();
		byte[] dP_byte = new byte[dP_Length];
		dataInputStream.read(dP_byte);
		BigInteger dP = new BigInteger(dP_byte);

		int dQ_Length = dataInputStream.readInt();
		byte[] dQ_byte = new byte[dQ_Length];
		dataInputStream.read(dQ_byte);
		BigInteger dQ = new BigInteger(dQ_byte);

		int qInv_Length = dataInputStream.readInt();
		byte[] qInv_byte = new byte[qInv_Length];
		dataInputStream.read(qInv_byte);
		BigInteger qInv = new BigInteger(qInv_byte);
		
		dataInputStream.close();
		
		return new o(n, publicExponent, privateExponent, p, q, dP, dQ, qInv);
	}
	
	// 从字节码获得 RSAPrivateCrtKeySpec
	public static RSAPrivateCrtKeySpec decodePrivateCrtKeySpec(ByteArrayInputStream byteArrayInputStream)
			throws IOException{
		
		// Builds a standard RSAPrivateCrtKeySpec, which java.security.KeyFactory can turn into a
		// private key, from the same buffer decodeCrtKey reads.
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream); 
		
		// Expects modulus, public exponent and private exponent first, then p, q, dP, dQ, qInv.
		// This is the RSAPrivateCrtKeySpec constructor order, and encodeCrtKey's layout.
		int n_Length = dataInputStream.readInt();
		byte[] n_byte = new byte[n_Length];
		dataInputStream.read(n_byte);
		BigInteger modulus = new BigInteger(n_byte);
		
		int e_Length = dataInputStream.readInt();
		byte[] e_byte = new byte[e_Length];
		dataInputStream.read(e_byte);
		BigInteger publicExponent = new BigInteger(e_byte);
		
		int d_Length = dataInputStream.readInt();
		byte[] d_byte = new byte[d_Length];
		dataInputStream.read(d_byte);
		BigInteger privateExponent = new BigInteger(d_byte);
		
		int p_Length = dataInputStream.readInt();
		byte[] p_byte = new byte[p_Length];
		dataInputStream.read(p_byte);
		BigInteger p = new BigInteger(p_byte);
		
		int q_Length = dataInputStream.readInt();
		byte[] q_byte = new byte[q_Length];
		dataInputStream.read(q_byte);
		BigInteger q = new BigInteger(q_byte);
		
		int dP_Length = dataInputStream.readInt();
		byte[] dP_byte = new byte[dP_Length];
		dataInputStream.read(dP_byte);
		BigInteger dP = new BigInteger(dP_byte);
		
		int dQ_Length = dataInputStream.readInt();
		byte[] dQ_byte = new byte[dQ_Length];
		dataInputStream.read(dQ_byte);
		BigInteger dQ = new BigInteger(dQ_byte);
		
		int qInv_Length = dataInputStream.readInt();
		byte[] qInv_byte = new byte[qInv_Length];
		dataInputStream.read(qInv_byte);
		BigInteger qInv = new BigInteger(qInv_byte);
		
		dataInputStream.close();

		RSAPrivateCrtKeySpec pri_spec = new RSAPrivateCrtKeySpec(
				modulus, publicExponent, privateExponent, p, q, dP, dQ, qInv);
		
		return pri_spec;
	}
	
	// 将 4 个字节转换成 int
	private static int bytesToInt(byte[] b) {
		int ret = 0;
		for (int i = 0; i < 4; i++) {
			ret = (ret << 8) | (b[i] & 0xFF);
		}
		return ret;
	}

	// 将 int 转换成 4 个字节
	private static byte[] intToBytes(int num) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = (byte) (num >>> (24 - i * 8));
		}
		return bytes;
	}
		
	/**
	 * Set only by the two-argument constructor and returned unchanged by the getters. The
	 * no-argument constructor leaves random null and bitLength 0, and no static method here reads
	 * them.
	 */
	public SecureRandom random;
	public int bitLength;
	
	public KeyCodec() {}
	public KeyCodec(SecureRandom random, int bitLength) {
		this.random = random;
		this.bitLength = bitLength;
	}
	
	public SecureRandom getRandom(){
		return this.random;
	}
	
	public int getBitLength(){
		return this.bitLength;
	}
}
