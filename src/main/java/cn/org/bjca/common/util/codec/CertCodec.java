/*
 * Turns a CryptoRecord into a flat byte layout and reads it back. The layout is one byte each for
 * version and type, then the IV, key and cipher data, each written as a 4-byte big-endian length
 * followed by that many bytes. encode writes this layout only for type 1 or 2, and decode reads
 * the same fields back in the same order. A field written with length 0 comes back unset rather
 * than as an empty array.
 */
package cn.org.bjca.common.util.codec;

import cn.org.bjca.wsecx.storage2.CryptoRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CertCodec {
    /**
     * Any type other than 1 or 2 returns null and writes nothing. Example: an 8-byte IV, a null
     * key and 16 bytes of cipher data give 2 + (4+8) + 4 + (4+16) = 38 bytes.
     */
    public static byte[] encode(CryptoRecord cipherRecord) throws IOException {
        byte[] b = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        if (cipherRecord.getType() == 1 || cipherRecord.getType() == 2) {
            // write(int) keeps only the low 8 bits, so version and type must fit in 0 to 255 to
            // survive the round trip.
            dos.write(cipherRecord.getVersion());
            dos.write(cipherRecord.getType());

            if (cipherRecord.getIvData() != null) {
                dos.writeInt(cipherRecord.getIvData().length);
                dos.write(cipherRecord.getIvData(), 0, cipherRecord.getIvData().length);
            } else {
                // A null field is written as length 0, which decode skips, so the field stays
                // unset after decoding.
                dos.writeInt(0);
            }

            if (cipherRecord.getKeyData() != null) {
                dos.writeInt(cipherRecord.getKeyData().length);
                dos.write(cipherRecord.getKeyData(), 0, cipherRecord.getKeyData().length);
            } else {
                dos.writeInt(0);
            }

            if (cipherRecord.getCipherData() != null) {
                dos.writeInt(cipherRecord.getCipherData().length);
                dos.write(cipherRecord.getCipherData(), 0, cipherRecord.getCipherData().length);
            } else {
                dos.writeInt(0);
            }

            dos.flush();
            baos.flush();
            // The bytes are taken only after the flushes, so everything the DataOutputStream holds
            // has reached the byte buffer.
            b = baos.toByteArray();
            dos.close();
            baos.close();
        }

        return b;
    }

    public static CryptoRecord decode(byte[] b) throws IOException {
        CryptoRecord cipherRecord = new CryptoRecord();

        // A null input gives null, not an empty record.
        if(b == null) return null;

        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);

        int nLength = 0;
        // read() returns -1 at the end of input, so an empty array gives version and type -1 and
        // no fields.
        int nVersion = dis.read();
        int nType = dis.read();
        byte[] bData = null;
        cipherRecord.setVersion(nVersion);
        cipherRecord.setType(nType);

        //set IV
        if (dis.available() > 0) {
            // A field is read only while bytes remain, so a shorter input leaves the later fields
            // unset. If only 1 to 3 bytes remain, readInt throws EOFException. A length of 0 or
            // less sets nothing.
            nLength = dis.readInt();
            if (nLength > 0) {
                bData = new byte[nLength];
                dis.read(bData);
                cipherRecord.setIvData(bData);
            }
        }

        //set key
        if (dis.available() > 0) {
            nLength = dis.readInt();
            if (nLength > 0) {
                bData = new byte[nLength];
                dis.read(bData);
                cipherRecord.setKeyData(bData);
            }
        }

        //set cipher data
        if (dis.available() > 0) {
            nLength = dis.readInt();
            if (nLength > 0) {
                bData = new byte[nLength];
                dis.read(bData);
                cipherRecord.setCipherData(bData);
            }
        }

        dis.close();
        bais.close();
        return cipherRecord;
    }

    private static CryptoRecord newRecord(int version, int type, byte[] key, byte[] iv, byte[] data) {
        CryptoRecord record = new CryptoRecord();
        record.setVersion(version);
        record.setType(type);
        record.setKeyData(key);
        record.setIvData(iv);
        record.setCipherData(data);
        return record;
    }
}
