/*
 * Persists named key entries, a one-byte lock number and a login-info blob in record stores, and
 * can turn stored RSA keys into a KeyStore. Each entry name maps to its own store, named BJCAA_
 * plus the name, holding CertCodec-encoded CryptoRecords whose record number equals their record
 * type. The read and write methods therefore find a record by walking the store's cursor and
 * comparing numbers. When a store is empty and the type is not KEYUSE_ENCIPHERMENT, the write
 * methods first add a zero-length placeholder. listEntryTypes reads that layout back, and
 * buildKeyStore uses it to pick which record to decrypt with the PIN.
 */
package cn.org.bjca.wsecx.storage;

import android.content.Context;

import cn.org.bjca.common.util.codec.CertCodec;
import cn.org.bjca.wsecx.core.SecEngine;
import cn.org.bjca.wsecx.storage2.CryptoRecord;
import cn.org.bjca.wsecx.storage2.RecordCursor;
import cn.org.bjca.wsecx.storage2.RecordGroup;
import cn.org.bjca.wsecx.storage2.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.HashMap;
import java.util.Set;

public final class SecureStorage {
	/**
	 * Names of the two fixed stores kept apart from the BJCAA_ entries; the methods below repeat
	 * these names as literals, so a rename has to touch both.
	 */
	private static final String LOCK_NO_KEY = "BJCA_LOCK_NO";
	private static final String LOGIN_INFO_KEY = "BJCA_LOGIN_INFO";
	/**
	 * Marker whose first occurrence ends the part that stripSuffix keeps.
	 */
	private static final String BJCA_SUFFIX = "_BJCA";
	private Context context;

	public SecureStorage(Context context) {
		this.context = context;
	}

	/**
	 * Writes a 4-byte big-endian length and the name's bytes in the platform default charset, then
	 * each of up to two records as a length plus its CertCodec encoding; for example, the name ab
	 * gives length 2 and its two bytes before the records. Returns null when the name is null or
	 * blank or there are no records, and ignores any record past the second.
	 */
	private static byte[] serialize(RecordGroup recordGroup) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		if ((recordGroup.getName() != null) && (recordGroup.getName().trim().length() != 0)) { 
			dataOutputStream.writeInt(recordGroup.getName().getBytes().length);
			dataOutputStream.write(recordGroup.getName().getBytes());
			if ((recordGroup.getRecords() != null) && (recordGroup.getRecords().length > 0)) {
				byte[] keyBytes = CertCodec.encode(recordGroup.getRecords()[0]);
				dataOutputStream.writeInt(keyBytes.length);
				dataOutputStream.write(keyBytes);
				if (recordGroup.getRecords().length > 1) {
					keyBytes = CertCodec.encode(recordGroup.getRecords()[1]);
					dataOutputStream.writeInt(keyBytes.length);
					dataOutputStream.write(keyBytes);
				}
				
				byteArrayOutputStream.flush();
				dataOutputStream.flush();
				byte[] data = byteArrayOutputStream.toByteArray();
				
				byteArrayOutputStream.close();
				dataOutputStream.close();
				
				return data;
			}
			return null;
		}
		return null;
	}

	/**
	 * Decodes both byte arrays into CryptoRecords, key record first, and serializes them under the
	 * name in the layout that serialize writes.
	 */
	private byte[] packEntry(String name, byte[] value1, byte[] value2) throws IOException {
		RecordGroup recordGroup = new RecordGroup();
		recordGroup.setName(name);

		CryptoRecord keyRecord = CertCodec.decode(value1);
		CryptoRecord dataRecord = CertCodec.decode(value2);
		CryptoRecord[] records = new CryptoRecord[2];
		records[0] = keyRecord;
		records[1] = dataRecord;
		recordGroup.setRecords(records);
		
		return serialize(recordGroup);
	}

	/**
	 * Reverses serialize by reading the name, then a first and an optional second record, each
	 * only while bytes remain and its length prefix is positive. A name with nothing after it
	 * yields a group with no records set, and null input returns null.
	 */
	private static RecordGroup unpackEntry(byte[] data) throws IOException {
		if (data != null) {
			RecordGroup recordGroup = new RecordGroup();
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
			int length = dataInputStream.readInt();
			byte[] record = new byte[length];
			dataInputStream.read(record);
			recordGroup.setName(new String(record));
			if ((dataInputStream.available() > 0) && (length = dataInputStream.readInt()) > 0) {
				record = new byte[length];
				CryptoRecord[] recordRecords = new CryptoRecord[2];
				dataInputStream.read(record);
				CryptoRecord recordRecord = CertCodec.decode(record);
				recordRecords[0] = recordRecord;
				if ((dataInputStream.available() > 0) && (length = dataInputStream.readInt()) > 0) {
					record = new byte[length];
					dataInputStream.read(record);
					recordRecord = CertCodec.decode(record);
					recordRecords[1] = recordRecord;
				}
				recordGroup.setRecords(recordRecords);
			}
			byteArrayInputStream.close();
			dataInputStream.close();

			return recordGroup;
		}
		return null;
	}

	/**
	 * Returns the version field of the stored record of this type, or 0 when anything in reading
	 * or decoding throws.
	 */
	public final int readFlag(String ks, int recordType) {
		CryptoRecord cryptoRecord;
		int version = 0x0;

		try {
			cryptoRecord = CertCodec.decode(readValue(ks, recordType));

			version = cryptoRecord.getVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;		
	}
	
	/**
	 * Opens the entry's store only if listNames reports it, then walks the cursor and returns the
	 * bytes of the record whose number equals recordType. Every visited record is read before the
	 * comparison. Returns null when there are no stores, the store is absent, or no record has
	 * that number.
	 */
	public final byte[] readValue(String entryNameStr, int recordType) {
		RecordStore rs = null;
		RecordCursor rc = null;
		byte[] recordBytes = null;
		String[] storeNames = RecordStore.listNames(context);

		String entryName = toStorageKey(entryNameStr);

		if ((storeNames != null) && (storeNames.length > 0)) {
			for (int i = 0x0; i < storeNames.length; i ++) {
				if (entryName.equals(storeNames[i])) {
					rs = RecordStore.open(entryName, context);
					rc = rs.queryRecords();

					// nextPosition yields the record numbers one at a time, and the loop stops
					// after getCount of them.
					if (rc.getCount() > 0x0) {
						for (int j = 0x0; j < rc.getCount(); j++) {
							int number = rc.nextPosition();
							recordBytes = rs.readRecord(number);

							if (number == recordType) {
								rs.close();
								rc.close();

								return recordBytes;
							}
						}
					}
					rs.close();
					rc.close();
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Stores entryData as the cipher data of the record of recordType in the entry's store.
	 * Returns false without touching storage when the name is null or blank or the data is null or
	 * empty; otherwise it returns true after writing.
	 */
	public final boolean writeValue(String entryName, int recordType, byte[] entryData) throws IOException {
		RecordCursor recordCursor = null;
		RecordStore rs = null;
		boolean written = false;
		byte[] serializedRecordBytes;
		byte[] recordBytes;
		int number;

		if ((entryName != null) && (entryName.trim().length() != 0)) {
			if ((entryData != null) && (entryData.length != 0x0)) {
				rs = RecordStore.open(toStorageKey(entryName), context);
				recordCursor = rs.queryRecords();
				
				if (recordCursor.getCount() > 0x0) {
					for (int i = 0x0; i < recordCursor.getCount(); i++) {
						number = recordCursor.nextPosition();

						// An existing record of this type is decoded and only its cipher data is
						// replaced, so its other fields, such as version and key data, are kept.
						if (number == recordType) {
							recordBytes = rs.readRecord(number);
							CryptoRecord cryptoRecord = CertCodec.decode(recordBytes);
							cryptoRecord.setCipherData(entryData);
							serializedRecordBytes = CertCodec.encode(cryptoRecord);
							
							rs.writeRecord(recordType, serializedRecordBytes, 0x0, serializedRecordBytes.length);
							written = true;
							break;
						}
					}
					// A non-empty store without this type gets the new record appended, with no
					// placeholder.
					if (!written) {
						CryptoRecord cryptoRecord = new CryptoRecord();
						cryptoRecord.setType(recordType);
						cryptoRecord.setCipherData(entryData);
						serializedRecordBytes = CertCodec.encode(cryptoRecord);
						rs.addRecord(serializedRecordBytes, 0x0, serializedRecordBytes.length);
					}
				} else {
					CryptoRecord cryptoRecord = new CryptoRecord();
					cryptoRecord.setType(recordType);
					cryptoRecord.setCipherData(entryData);
					serializedRecordBytes = CertCodec.encode(cryptoRecord);
					// In an empty store the encipherment record goes in directly, while any other
					// type is preceded by a zero-length record so it becomes the second record;
					// listEntryTypes later detects that zero-length first record.
					if (recordType == SecEngine.KEYUSE_ENCIPHERMENT) {
						rs.addRecord(serializedRecordBytes, 0x0, serializedRecordBytes.length);
					} else {
						// store an empty placeholder record before the actual one
						rs.addRecord(serializedRecordBytes, 0x0, 0x0);
						rs.addRecord(serializedRecordBytes, 0x0, serializedRecordBytes.length);
					}
				}
				rs.close();
				recordCursor.close();

				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Maps each entry to a layout code, keyed by the store name after its first underscore, so
	 * BJCAA_foo gives foo. A store with one record maps to 1. A store whose record 1 is
	 * zero-length maps to its record count, which is 2 after a placeholder-plus-record write. Any
	 * other store maps to 3, meaning records at both numbers hold data.
	 */
	public final HashMap listEntryTypes() {
		HashMap entryTypesMap = new HashMap();
		RecordStore rs = null;
		RecordCursor rc = null;
		String[] storeNames = RecordStore.listNames(context);
		for (String recordStoreName : storeNames) {

			if (recordStoreName.contains("BJCAA_")) {
				rs = RecordStore.open(recordStoreName, context);
				rc = rs.queryRecords();

				if (rc.getCount() == 1) {
					entryTypesMap.put(recordStoreName.split("_", 2)[1], rc.getCount());
				} else {
					byte[] bytes = rs.readRecord(0x1);
			
					if (bytes.length == 0) {
					    entryTypesMap.put(recordStoreName.split("_", 2)[1], rc.getCount());
					} else {
						entryTypesMap.put(recordStoreName.split("_", 2)[1], 0x3);
					}
				}
				rc.close();
				rs.close();
			}
		}
		return entryTypesMap;
	}

	/**
	 * Follows the same flow as writeValue but also sets key data and IV data. When updating or
	 * appending to a non-empty store it also sets version 1, while a record created in an empty
	 * store gets no explicit version, so readFlag reports whatever CryptoRecord starts with.
	 */
	public final boolean writeEntryWithExtras(String entryName, int recordType, byte[] keyBytes, 
			byte[] ivBytes, byte[] cipherText) throws IOException {
		RecordCursor recordCursor = null;
		RecordStore rs = null;
		boolean written = false;
		byte[] serializedRecordBytes;
		byte[] recordBytes;
		int number;
		CryptoRecord cryptoRecord;

		if ((entryName != null) && (entryName.trim().length() != 0)) {
			if ((cipherText != null) && (cipherText.length != 0x0)) {
				rs = RecordStore.open(toStorageKey(entryName), context);
				recordCursor = rs.queryRecords();

				if (recordCursor.getCount() > 0x0) {
					for (int i = 0x0; i < recordCursor.getCount(); i++) {
						number = recordCursor.nextPosition();

						if (number == recordType) {
							recordBytes = rs.readRecord(number);
							cryptoRecord = CertCodec.decode(recordBytes);
							cryptoRecord.setVersion(0x1);
							cryptoRecord.setCipherData(cipherText);
							cryptoRecord.setKeyData(keyBytes);
							cryptoRecord.setIvData(ivBytes);
							serializedRecordBytes = CertCodec.encode(cryptoRecord);
							rs.writeRecord(recordType, serializedRecordBytes, 0x0, serializedRecordBytes.length);
							written = true;
							break;
						}

					}

					if (!written) {
						cryptoRecord = new CryptoRecord();
						cryptoRecord.setVersion(0x1);
						cryptoRecord.setType(recordType);
						cryptoRecord.setCipherData(cipherText);
						cryptoRecord.setKeyData(keyBytes);
						cryptoRecord.setIvData(ivBytes);
						serializedRecordBytes = CertCodec.encode(cryptoRecord);
						rs.addRecord(serializedRecordBytes, 0x0, serializedRecordBytes.length);
					}
				} else {
					cryptoRecord = new CryptoRecord();
					cryptoRecord.setType(recordType);
					cryptoRecord.setCipherData(cipherText);
					cryptoRecord.setKeyData(keyBytes);
					cryptoRecord.setIvData(ivBytes);
					serializedRecordBytes = CertCodec.encode(cryptoRecord);
					if (recordType == SecEngine.KEYUSE_ENCIPHERMENT) {
						rs.addRecord(serializedRecordBytes, 0x0, serializedRecordBytes.length);
					} else {
						rs.addRecord(serializedRecordBytes, 0x0, 0x0);
						rs.addRecord(serializedRecordBytes, 0x0, serializedRecordBytes.length);
					}
				}
				rs.close();
				recordCursor.close();
				return true;
			}
			return false; 
		}
		return false; 
	}

	/**
	 * Stores an already encoded CryptoRecord unchanged, at the number matching its decoded type.
	 * Only KEYUSE_ENCIPHERMENT and KEYUSE_SIGNATURE are accepted; another type or null data stores
	 * nothing and returns false. A blank name returns false before any store is opened.
	 */
	public final boolean writeEntryData(String name, byte[] recordData, byte[] key) throws IOException {
		RecordStore store;
		RecordCursor cursor = null;
		boolean found = false;
		int number;
		CryptoRecord cryptoRecord;

		if ((name != null) && (name.trim().length() != 0)) {
			store = RecordStore.open(toStorageKey(name), context);
			cursor = store.queryRecords();

			if (recordData != null) {
				cryptoRecord = CertCodec.decode(recordData);

				if ((cryptoRecord.getType() != SecEngine.KEYUSE_ENCIPHERMENT) && (cryptoRecord.getType() != SecEngine.KEYUSE_SIGNATURE)) {
					store.close();
					cursor.close();
					return found;
				}
				if (cursor.getCount() > 0x0) {
					for (int i = 0x0; i < cursor.getCount(); i++) {
						number = cursor.nextPosition();
						if (number == cryptoRecord.getType()) {
							store.writeRecord(number, recordData, 0x0, recordData.length);
							found = true;
							break;
						}
					}
				
					if (!found) {
						store.addRecord(recordData, 0x0, recordData.length);
					}
				} else {
					// Uses the same empty-store placement as writeValue: a signature record is
					// preceded by a zero-length placeholder.
					if (cryptoRecord.getType() == SecEngine.KEYUSE_ENCIPHERMENT) {
						store.addRecord(recordData, 0x0, recordData.length);
					} else {
						store.addRecord(recordData, 0x0, 0x0);
						store.addRecord(recordData, 0x0, recordData.length);
					}
				}
			}
			store.close();
			cursor.close();
			return recordData != null;
		}
		return found;
	}
	
	/**
	 * Prefix that marks a store as an entry; listEntryTypes and clearEntries select stores by it,
	 * and listEntryTypes strips it off again.
	 */
	private static String toStorageKey(String name) {
		return "BJCAA_" + name;
	}
	
	/**
	 * Keeps the text before the first _BJCA; a key without it makes indexOf return -1 and
	 * substring throw StringIndexOutOfBoundsException.
	 */
	private static String stripSuffix(String key) {
		return key.substring(0x0, key.indexOf(BJCA_SUFFIX));
	}
	
	/**
	 * Returns the first byte of record 1 in the lock-number store, or 0 when the store has no
	 * record numbered 1.
	 */
	public final byte readLockNo() throws IOException {
		RecordCursor rc = null;
		byte[] recordBytes;
		byte lockNo = 0;
		RecordStore rs = RecordStore.open("BJCA_LOCK_NO", context);
		rc = rs.queryRecords();
		if (rc.getCount() > 0) {
			for (int i = 0x0; i < rc.getCount(); i++) {
				int number = rc.nextPosition();
				recordBytes = rs.readRecord(number);
				if (number == 0x1) {
					lockNo = recordBytes[0x0];
					break;
				}
			}
		}
		rs.close();
		rc.close();

		return lockNo;
	}
	
	/**
	 * Returns the bytes of record 1 in the login-info store. If records exist but none is numbered
	 * 1, the bytes of the last record visited are returned instead, and an empty store gives null.
	 */
	public final byte[] readLoginInfo() throws IOException {
		RecordCursor rc = null;
		byte[] recordBytes = null;
		RecordStore rs = RecordStore.open("BJCA_LOGIN_INFO", context);
		
		if (rs == null) {
			return null;
		}
		rc = rs.queryRecords();
		
		if (rc.getCount() > 0x0) {
			for (int i = 0x0; i < rc.getCount(); i++) {
				int number = rc.nextPosition();
				recordBytes = rs.readRecord(number);
				if (number == 0x1) { 
					break;
				}
			}
		}
		rs.close();
		rc.close();
		
		return recordBytes;
	}

	/**
	 * Keeps the lock number as a single-byte record numbered 1. If the store holds records but
	 * none numbered 1, the whole store is deleted and reopened, so the next add is the first
	 * record, which the read side looks for at number 1.
	 */
	public final void writeLockNo(byte lockNo) throws IOException {
		byte[] dataBuffer;
		boolean found = false;
		int number;
		RecordStore rs = RecordStore.open("BJCA_LOCK_NO", context);
		RecordCursor recordCursor = rs.queryRecords();
		dataBuffer = new byte[0x1];
		dataBuffer[0x0] = lockNo;
		if (recordCursor.getCount() > 0) {
			for (int i = 0x0; i < recordCursor.getCount(); i++) {
				number = recordCursor.nextPosition();
				if (number == 0x1) { 
					rs.writeRecord(number, dataBuffer, 0x0, dataBuffer.length);
					found = true;
					break;
				}
			}
			if (!found) {
				if (recordCursor.getCount() > 0) {
					rs.close();
					rs = RecordStore.open("BJCA_LOCK_NO", context);
					rs.deleteStore("BJCA_LOCK_NO");
					rs.close();
					rs = RecordStore.open("BJCA_LOCK_NO", context);
					rs.addRecord(dataBuffer, 0x0, dataBuffer.length);
					rs.close();
					recordCursor.close();
					return;
				} else {
					rs.addRecord(dataBuffer, 0x0, dataBuffer.length);
				}
			}
		} else {
		    rs.addRecord(dataBuffer, 0x0, dataBuffer.length);
		}
		rs.close();
		recordCursor.close();
	}
	
	/**
	 * Uses the same scheme as writeLockNo for the login-info blob: it overwrites record 1,
	 * rebuilds the store when records exist without it, or adds to an empty store.
	 */
	public final void writeLoginInfo(byte[] loginInfo) {
		boolean found = false;
		int number;
		RecordStore rs = RecordStore.open("BJCA_LOGIN_INFO", context);
		RecordCursor recordCursor = rs.queryRecords();
		if (recordCursor.getCount() > 0x0) {
			for (int i = 0x0; i < recordCursor.getCount(); i++) {
				number = recordCursor.nextPosition();
				if (number == 0x1) { 
					rs.writeRecord(number, loginInfo, 0x0, loginInfo.length);
					found = true;
					break;
				}
			}
			if (!found) {
				rs.close();
				rs = RecordStore.open("BJCA_LOGIN_INFO", context);
				rs.deleteStore("BJCA_LOGIN_INFO");
				rs.close();
				rs = RecordStore.open("BJCA_LOGIN_INFO", context);
				RecordCursor newCursor = rs.queryRecords();
				rs.addRecord(loginInfo, 0x0, loginInfo.length);
				rs.close();
				newCursor.close();
				recordCursor.close();
				return;
			} 
		} else {
			rs.addRecord(loginInfo, 0x0, loginInfo.length);
		}
		rs.close();
		recordCursor.close();
	}
	
	/**
	 * Deletes every store whose name contains BJCAA_, removing all entries while leaving the
	 * lock-number and login-info stores in place.
	 */
	public final void clearEntries() throws IOException {
		RecordStore rs = null;
		String[] storeNames = RecordStore.listNames(context);

        for (String recordStoreName : storeNames) {
				
			if (recordStoreName.contains("BJCAA_")) {
				 rs = RecordStore.open(recordStoreName, context);
				 rs.deleteStore(recordStoreName);
				 rs.close();
			}
		}
	}
	
	public final void clearLockNo() throws IOException {
		RecordStore rs = RecordStore.open("BJCA_LOCK_NO", context);
		rs.deleteStore("BJCA_LOCK_NO");
		rs.close();
	}
	
	public final void clearLoginInfo() throws IOException {
		RecordStore rs = RecordStore.open("BJCA_LOGIN_INFO", context);
		rs.deleteStore("BJCA_LOGIN_INFO");
		rs.close();
	}
	
	/**
	 * Builds an in-memory KeyStore of the default type holding, for each listed entry, its
	 * certificate and an RSA private key protected by the same PIN. The layout code from
	 * listEntryTypes picks the record: 3 reads the signature record, and any other code is used as
	 * the record number itself. The record's key data is decrypted with the PIN, and its cipher
	 * data is parsed as an X.509 certificate. Entries that fail anywhere are skipped, and a
	 * failure outside the loop returns null.
	 */
	public final KeyStore buildKeyStore(char[] pin) {
		CryptoRecord cryptoRecord;
		KeyStore keyStore = null;
		
		try {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			HashMap entryTypes = listEntryTypes();
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

			for (String keyID : (Set <String> ) entryTypes.keySet()) {
				int selector = (int) entryTypes.get(keyID); 
				// 3 stands for both records; the signature record (2) is the one exported
				byte[] keyData = readValue(keyID, selector == 0x3 ? SecEngine.KEYUSE_SIGNATURE : selector);

				if (keyData != null) try {
					cryptoRecord = CertCodec.decode(keyData);
					keyData = cryptoRecord.getKeyData();
					keyData = decryptWithPin(keyData, pin);
					
					// The decrypted key data is eight length-prefixed big-endian two's-complement
					// integers in RSA CRT order: modulus, public exponent, private exponent, p, q,
					// the two prime exponents, and the CRT coefficient.
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(keyData);
					DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
					byte[] dataBuffer = new byte[dataInputStream.readInt()];
					dataInputStream.read(dataBuffer);
					BigInteger modulus = new BigInteger(dataBuffer);

					dataBuffer = new byte[dataInputStream.readInt()];
					dataInputStream.read(dataBuffer);
					BigInteger publicExponent = new BigInteger(dataBuffer);

					dataBuffer = new byte[dataInputStream.readInt()];
					dataInputStream.read(dataBuffer);
					BigInteger privateExponent = new BigInteger(dataBuffer);

					dataBuffer = new byte[dataInputStream.readInt()];
					dataInputStream.read(dataBuffer);
					BigInteger primeP = new BigInteger(dataBuffer);

					dataBuffer = new byte[dataInputStream.readInt()];
					dataInputStream.read(dataBuffer);
					BigInteger primeQ = new BigInteger(dataBuffer);

					dataBuffer = new byte[dataInputStream.readInt()];
					dataInputStream.read(dataBuffer);
					BigInteger primeExponentP = new BigInteger(dataBuffer);

					dataBuffer = new byte[dataInputStream.readInt()];
					dataInputStream.read(dataBuffer);
					BigInteger primeExponentQ = new BigInteger(dataBuffer);

					dataBuffer = new byte[dataInputStream.readInt()];
				
					dataInputStream.read(dataBuffer);
					BigInteger crtCoefficient = new BigInteger(dataBuffer);

					dataInputStream.close();

					RSAPrivateCrtKeySpec privateCrtKeySpec = 
							new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);
					X509Certificate x509Cert = (X509Certificate) certificateFactory.generateCertificate(
							new ByteArrayInputStream(cryptoRecord.getCipherData()));

					// The key entry goes under the same alias and replaces the certificate entry
					// just stored, carrying that certificate as its one-element chain.
					keyStore.setCertificateEntry(keyID, x509Cert);
					keyStore.setKeyEntry(keyID, 
							KeyFactory.getInstance("RSA").generatePrivate(privateCrtKeySpec), pin, new X509Certificate[]{x509Cert});
				} catch (Exception e) {
					// an SM2 key, or a key with no certificate yet, is left out
					e.printStackTrace();
				}
			}
			return keyStore;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Derives a triple-DES key from the PIN, obtains an IV from that key through getIVFromKey, and
	 * decrypts the ciphertext with both.
	 */
	private static byte[] decryptWithPin(byte[] ciphertext, char[] pin) {
		byte[] key = SecEngine.getInstance().Pin2DESedeKey(pin);
		byte[] iv = SecEngine.getInstance().getIVFromKey(key, 0, 8);
		return SecEngine.getInstance().DESedeDecrypt(ciphertext, key, iv);
	}
}
