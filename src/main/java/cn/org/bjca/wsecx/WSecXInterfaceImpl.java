/*
 * Wraps a software key store for an Android app: it derives DESede keys from a user PIN, keeps RSA
 * and SM2 private keys in SecureStorage encrypted under that PIN, and exposes signing, decryption,
 * certificate and PIN-management calls over SecEngine. The instance holds shared session state
 * (the storage handle, the PIN as chars, a logged-in flag) that login and changePin set and exit
 * clears. Private-key operations read a record by alias and key use, decode it with CertCodec,
 * unwrap the key with the session PIN, then hand it to the engine. The expected order is: set a
 * PIN (ClearKeyStoreAndSetUserPin or changePin), log in, generate keys or import a certificate,
 * then sign, decrypt or build a P10 request.
 */
package cn.org.bjca.wsecx;

import android.content.Context;

import cn.org.bjca.common.util.codec.CertCodec;
import cn.org.bjca.wsecx.pin.PinGuard;
import cn.org.bjca.wsecx.storage.SecureStorage;
import cn.org.bjca.wsecx.storage2.CryptoRecord;
import cn.org.bjca.wsecx.core.SecEngine;
import cn.org.bjca.wsecx.exceptions.DESedeDecryptException;
import cn.org.bjca.wsecx.exceptions.DESedeEncryptException;
import cn.org.bjca.wsecx.exceptions.GetCertInfoByOidException;
import cn.org.bjca.wsecx.exceptions.GetCertInfoException;
import cn.org.bjca.wsecx.exceptions.GetCertificateException;
import cn.org.bjca.wsecx.exceptions.KeyUseException;
import cn.org.bjca.wsecx.exceptions.ModuleLengthException;
import cn.org.bjca.wsecx.exceptions.P10Exception;
import cn.org.bjca.wsecx.exceptions.RSAKeyPairException;
import cn.org.bjca.wsecx.exceptions.RSAPriKeyDecryptException;
import cn.org.bjca.wsecx.exceptions.RSAPubKeyEncryptException;
import cn.org.bjca.wsecx.exceptions.RSASignException;
import cn.org.bjca.wsecx.exceptions.RSAVerifyException;
import cn.org.bjca.wsecx.exceptions.SM2KeyPairException;
import cn.org.bjca.wsecx.exceptions.SM2PriKeyDecryptException;
import cn.org.bjca.wsecx.exceptions.SM2PubKeyEncryptException;
import cn.org.bjca.wsecx.exceptions.SM2SignException;
import cn.org.bjca.wsecx.exceptions.SM2VerifyException;
import cn.org.bjca.wsecx.exceptions.SetCertificateException;

import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Errors come back in two styles: integer OPERATE_* codes from PIN, login and key-generation
 * calls, and typed exceptions from the crypto calls, so callers must handle both.
 */
public class WSecXInterfaceImpl implements WSecXInterface {

    /**
     * login and changePin accept only USER_TYPE_USER; USER_TYPE_ADMIN and any other value give
     * OPERATE_USER_TYPE_ERR.
     */
    public final static int USER_TYPE_ADMIN = 0x00;
    public final static int USER_TYPE_USER = 0x01;

    /**
     * These two values are the only ones isValidKeyUse accepts, and they also select the slot in
     * storage reads; changePin walks exactly these (j = 1 and 2).
     */
    public final static int KEY_USE_ENCRYPT = 0x01;
    public final static int KEY_USE_SIGNATURE = 0x02;

    /**
     * isValidModulusLength accepts 512, 1024 and 2048; 4096 fails that check and so is rejected by
     * both RSA generation paths.
     */
    public final static int RSA_MODULUS_LEN_512 = 512;
    public final static int RSA_MODULUS_LEN_1024 = 1024;
    public final static int RSA_MODULUS_LEN_2048 = 2048;
    public final static int RSA_MODULUS_LEN_4096 = 4096;

    /**
     * RSAVerify and isValidHashType accept all four codes, RSASign accepts SHA1 or HASH_TYPE_NULL,
     * and the SM2 sign and verify paths accept SM3 alone.
     */
    public final static int HASH_TYPE_MD2 = 0x16;
    public final static int HASH_TYPE_MD5 = 0x19;
    public final static int HASH_TYPE_SHA1_160  = 0x1A;
    public final static int HASH_TYPE_SM3 = 0x1B;

    public final static int CERT_INFO_ = 0x1A;

    /**
     * Wrong-PIN results from login are computed downward from OPERATE_NEW_PIN_ERR, so login can
     * also return values below 0x0A that are not listed here.
     */
    public final static int OPERATE_SUCC = 0x00;
    public final static int OPERATE_NEW_PIN_ERR = 0x0A;
    public final static int OPERATE_OLD_PIN_ERR = 0x0B;
    public final static int OPERATE_USER_TYPE_ERR = 0x0C;
    public final static int OPERATE_CLOCK = 0x0D;
    public final static int OPERATE_ALIAS_ERR = 0x0E;
    public final static int OPERATE_KEY_USE_ERR = 0x0F;
    public final static int OPERATE_RSA_MODULUS_LEN_ERR = 0x10;
    public final static int OPERATE_CERT_ERR = 0x11;
    public final static int OPERATE_NO_LOGIN = 0x15;
    public final static int OPERATE_EXCEPTION = 0x16;
    public final static int OPERATE_LOGIN_FAIL = 0x17;
    public final static int OPERATE_KEY_NULL = 0x18;
    public final static int OPERATE_PIN_NULL = 0x19;

    /**
     * Returned unchanged by getVersion.
     */
    private static final String VERSION = "Soft-2.0";

    /**
     * The context is used once, to build the SecureStorage.
     */
    private Context context;
    /**
     * Single storage handle shared by key entries and by every PinGuard built in this class; exit
     * sets it to null.
     */
    private SecureStorage keyContainer = null;
    /**
     * Session PIN as chars, set by login and changePin; every private-key wrap and unwrap derives
     * its DESede key from it.
     */
    private char[] userPin = null;
    /**
     * Gate for all private-key use, key generation and P12 import; set true by login and
     * changePin, false by ClearKeyStoreAndSetUserPin and exit.
     */
    private boolean loggedIn = false;

    /**
     * The static helpers at the bottom call SecEngine.getInstance() themselves instead of reading
     * this field.
     */
    private SecEngine engine = null;

    /**
     * Storage is created here, before any call, because PIN checks and key access both go through
     * it.
     */
    public WSecXInterfaceImpl(Context context) {
        this.context = context;
        keyContainer = new SecureStorage(this.context); 
        engine = SecEngine.getInstance(); 
    }

    /*
     * general operations
     * e.g. base64, des3, ...
     */
    @Override
    public byte[] Base64Decode(String inputData) {
        // Null or empty input returns null rather than throwing, unlike the DESede and RSA
        // methods.
        if (inputData == null || inputData.length() == 0) {
            return null;
        }
        // getBytes uses the default charset; Base64 text is ASCII, so the bytes match the
        // characters.
        return engine.DecodeB64(inputData.getBytes());
    }

    @Override
    public String Base64Encode(byte[] inputData) {
        if (inputData == null || inputData.length == 0) {
            return null;
        }
        return new String(engine.EncodeB64(inputData));
    }

    /**
     * Uses the same engine.Pin2DESedeKey derivation that encryptWithPin and decryptWithPin use, so
     * a caller holding the PIN can rebuild the key that wraps stored private keys.
     */
    public byte[] Pin2DESedeKey(char[] pin) {
        if (pin == null) {
            return null;
        }
        return engine.Pin2DESedeKey(pin);
    }

    @Override
    public byte[] DESedeDecrypt(final String cipherData, final byte[] desedeKey, final byte[] iv)
            throws DESedeDecryptException {
        // Checks run in order: key present, key length 16 or 24 bytes (two- or three-key DESede),
        // data present, IV absent or exactly 8 bytes; a null IV is passed through to the engine.
        if (desedeKey == null) {
            throw new DESedeDecryptException("desKey is null");
        }
        if (desedeKey.length != 24 && desedeKey.length != 16) {
            throw new DESedeDecryptException("desKey length err:" + desedeKey.length);
        }
        if (cipherData == null) {
            throw new DESedeDecryptException("data to encrypt is null");
        }
        if (iv != null && iv.length != 8) {
            throw new DESedeDecryptException("iv length err:" + iv.length);
        }

        byte[] result;

        try {
            // cipherData is Base64 text; an empty string decodes to null here, and that null goes
            // to the engine, whose failure is wrapped below.
            final byte[] cipher = Base64Decode(cipherData);
            result = engine.DESedeDecrypt(cipher, desedeKey, iv);
        } catch (Exception e) {
            throw new DESedeDecryptException("Other DESedeDecrypt Exception", e);
        }
        return result;
    }

    /**
     * Mirrors DESedeDecrypt with the same checks; the Base64 string it returns can be given to
     * DESedeDecrypt with the same key and IV.
     */
    @Override
    public String DESedeEncrypt(byte[] clearData, byte[] desedeKey, byte[] iv)
            throws DESedeEncryptException {
        if (desedeKey == null) {
            throw new DESedeEncryptException("desKey is null");
        }
        if (desedeKey.length != 24 && desedeKey.length != 16) {
            throw new DESedeEncryptException("desKey length err:" + desedeKey.length);
        }
        if (clearData == null) {
            throw new DESedeEncryptException("data to encrypt is null");
        }
        if (iv != null && iv.length != 8) {
            throw new DESedeEncryptException("iv length err:" + iv.length);
        }
        String cipher;
        //try encrypt
        try {
            byte[] result = engine.DESedeEncrypt(clearData, desedeKey, iv);
            cipher = new String(engine.EncodeB64(result));
        } catch (Exception e) {
            throw new DESedeEncryptException("Other DESede Encrypt exception:", e);
        }
        
        return cipher;
    }

    /**
     * No argument checks: a null cert fails inside the try and surfaces as
     * RSAPubKeyEncryptException, like any engine error.
     */
    @Override
    public String RSAPubKeyEncrypt(byte[] clearData, String cert)
            throws RSAPubKeyEncryptException {
        String cipher;
        try {
            // The certificate arrives as Base64 and is decoded to DER-style bytes before the
            // engine extracts the public key from it.
            byte[] result = engine.RSAEncryptByCert(clearData, engine.DecodeB64(cert.getBytes()));
            cipher = new String(engine.EncodeB64(result));
        } catch (Exception e) {
            throw new RSAPubKeyEncryptException("RSAPubKeyEncryptException:", e);
        }
        return cipher;
    }

    /**
     * int overload: aliases 0 to 9 are turned into decimal strings, e.g. 3 becomes "3", which are
     * the same keys changePin scans when re-encrypting.
     */
    public byte[] RSAPriKeyDecrypt(String cipherData, int alias, int keyUse)
            throws KeyUseException, RSAPriKeyDecryptException, IOException {
        if (!isValidAlias(alias))
            throw new RSAPriKeyDecryptException("Wrong alias used:" + alias);
        return RSAPriKeyDecrypt(cipherData, String.valueOf(alias), keyUse);
    }

    /**
     * Order matters: key use and login are checked before any storage read, so an unauthenticated
     * caller never causes a key to be unwrapped.
     */
    @Override
    public byte[] RSAPriKeyDecrypt(String cipherData, String alias, int keyUse)
            throws KeyUseException, RSAPriKeyDecryptException, IOException {

        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error:" + keyUse);
        }

        if(!loggedIn)
            throw new RSAPriKeyDecryptException("Please do login first");

        // Decoding happens outside any try, so a null cipherData throws NullPointerException
        // directly instead of a typed exception.
        byte[] cipher = engine.DecodeB64(cipherData.getBytes());

        byte[] data = null;
        try {
            data = keyContainer.readValue(alias, keyUse);
        } catch (Exception e) {
            throw new RSAPriKeyDecryptException("Get cert exception:", e);
        }
        // The record's key data holds the private key encrypted under the PIN; decoding is not
        // wrapped, so a malformed record throws whatever CertCodec throws.
        CryptoRecord record = CertCodec.decode(data);
        byte[] priKeyEnc = record.getKeyData();

        byte[] priKey = null;
        try {
            // Unwraps with the session PIN captured at login, not a PIN passed by the caller.
            priKey = decryptWithPin(priKeyEnc, userPin);
        } catch (Exception e) {
            throw new RSAPriKeyDecryptException("DESedeDecrypt exception:", e);
        }

        // The empty initial value is always replaced or an exception is thrown, so callers do not
        // see it.
        byte[] result = {};
        try {
            result = engine.RSADecrypt(cipher, priKey);
        } catch (Exception e) {
            throw new RSAPriKeyDecryptException("RSAPriKeyDecrypt Exception", e);
        }

        return result;
    }

    /**
     * int overload with the same 0 to 9 alias rule, reported as RSASignException.
     */
    public String RSASign(int alias, int keyUse, byte[] inputData, int hashType) throws KeyUseException, RSASignException, IOException {
        if (!isValidAlias(alias))
            throw new RSASignException("Wrong alias used:" + alias);
        return RSASign(String.valueOf(alias), keyUse, inputData, hashType);
    }

    @Override
    public String RSASign(String alias, int keyUse, byte[] inputData, int hashType)
            throws KeyUseException, RSASignException, IOException {

        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error:" + keyUse);
        }

        // Any other code, including MD5 and SM3 which RSAVerify accepts, is rejected here.
        if (hashType != HASH_TYPE_SHA1_160/*160bit*/
        	&& hashType != HASH_TYPE_NULL) 
            throw new RSASignException("hashType error:" + hashType);

        if(!loggedIn)
            throw new RSASignException("Please do login first");

        byte[] data = null;
        try {
            data = keyContainer.readValue(alias, keyUse);
        } catch (Exception e) {
            throw new RSASignException("Get cert exception:", e);
        }
        CryptoRecord record = CertCodec.decode(data);
        byte[] priKeyEnc = record.getKeyData();

        // A record without key data (for instance one holding only a certificate) fails with a
        // message naming the slot, e.g. "prikey doesn't exist in:3,2".
        if (priKeyEnc == null) {
            throw new RSASignException("prikey doesn't exist in:" + alias + "," + keyUse);
        }

        byte[] priKey;
        try {
            priKey = decryptWithPin(priKeyEnc, userPin);
        } catch (Exception e1) {
            throw new RSASignException("DESedeDecrypt:", e1);
        }

        byte[] result;
        try {
            // The boolean tells the engine whether SHA1 is in use: true for HASH_TYPE_SHA1_160,
            // false for HASH_TYPE_NULL.
            result = engine.RSASign(inputData, priKey, hashType == HASH_TYPE_SHA1_160);
        } catch (Exception e) {
            throw new RSASignException("RSASign:"+e.getMessage(), e);
        }
        // The raw signature is returned as Base64 text.
        return new String(engine.EncodeB64(result));
    }
    
    /**
     * No login is needed, since only the public key from the caller's certificate is used;
     * hashType only gates the call and is not passed to the engine.
     */
    @Override
    public boolean RSAVerify(byte[] clearData, String signData, int hashType, String certFinal)
            throws RSAVerifyException, IOException {

        boolean hashTypeChk = false;

        switch (hashType) {
            case HASH_TYPE_MD2: //22
                hashTypeChk = true;
                break;
            case HASH_TYPE_MD5: //25
                hashTypeChk = true;
                break;
            case HASH_TYPE_SHA1_160: //26
                hashTypeChk = true;
                break;
            case HASH_TYPE_SM3: //27
                hashTypeChk = true;
                break;
            default:
                break;
        }

        if(!hashTypeChk)
            throw new RSAVerifyException("hashType error:"+hashType);

        // Decoding and public-key extraction run outside the try, so their failures are not
        // wrapped in RSAVerifyException.
        byte[] result = engine.DecodeB64(signData.getBytes());
        byte[] cert = engine.DecodeB64(certFinal.getBytes());
        byte[] pubKey = engine.getPubKeyByCert(cert);

        boolean rtn = false;
        try {
            // A false return means the signature did not match; an exception means verification
            // could not be carried out.
            rtn = engine.RSAVerifyByStandRSAPubKey(clearData, result, pubKey);
        } catch (Exception e) {
            throw new RSAVerifyException("RSAVerifyException:", e);
        }

        return rtn;
    }

    /**
     * Same shape as RSAPubKeyEncrypt: any failure, including a null cert, becomes
     * SM2PubKeyEncryptException.
     */
    @Override
    //cert must in Base64 format
    public String SM2PubKeyEncrypt(byte[] paraData, String cert)
            throws SM2PubKeyEncryptException {
        String cipher;
        try {
            byte[] result = engine.SM2EncryptByCert(paraData, engine.DecodeB64(cert.getBytes()));
            cipher = new String(engine.EncodeB64(result));
        } catch (Exception e) {
            throw new SM2PubKeyEncryptException("SM2PubKeyEncryptException:", e);
        }
        return cipher;
    }

    /**
     * Same flow as the RSA private-key decrypt: key use check, login check, read, decode, unwrap
     * with the session PIN, engine decrypt.
     */
    @Override
    public byte[] SM2PriKeyDecrypt(String paraData, String alias, int keyUse)
            throws KeyUseException, SM2PriKeyDecryptException, IOException {

        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error:" + keyUse);
        }

        if(!loggedIn)
            throw new SM2PriKeyDecryptException("Please do login first");

        // Outside any try, so a null paraData throws NullPointerException rather than
        // SM2PriKeyDecryptException.
        byte[] cipher = engine.DecodeB64(paraData.getBytes());

        byte[] data = null;
        try {
            data = keyContainer.readValue(alias, keyUse);
        } catch (Exception e) {
            throw new SM2PriKeyDecryptException("Get cert exception:", e);
        }
        CryptoRecord record = CertCodec.decode(data);
        byte[] priKeyEnc = record.getKeyData();

        byte[] priKey = null;
        try {
            priKey = decryptWithPin(priKeyEnc, userPin);
        } catch (Exception e) {
            throw new SM2PriKeyDecryptException("DESedeDecrypt exception:", e);
        }

        byte[] result = {};
        try {
            result = engine.SM2PriKeyDecrypt(cipher, priKey);
        } catch (Exception e) {
            throw new SM2PriKeyDecryptException("SM2PriKeyDecrypt Exception", e);
        }
        return result;
    }

    /**
     * SM2 signing needs both halves of the pair, so the record must carry the wrapped private key
     * and the public key.
     */
    @Override
    public String SMSign(String alias, int keyUse, byte[] paraData, int hashType)
            throws KeyUseException, SM2SignException, IOException {

        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error:" + keyUse);
        }

        if (hashType != HASH_TYPE_SM3)
            throw new SM2SignException("hashType error:" + hashType);

        if(!loggedIn)
            throw new SM2SignException("Please do login first");

        byte[] data = null;
        try {
            data = keyContainer.readValue(alias, keyUse);
        } catch (Exception e) {
            throw new SM2SignException("Get cert exception:", e);
        }
        CryptoRecord record = CertCodec.decode(data);
        byte[] priKeyEnc = record.getKeyData();
        // For key pairs the public key is kept in the record's IV field, as generateSM2KeyPair and
        // generateRsaKeyPair store it.
        byte[] pubKey = record.getIvData();

        if (priKeyEnc == null) {
            throw new SM2SignException("prikey doesn't exist in:" + alias + "," + keyUse);
        }

        if (pubKey == null) {
            throw new SM2SignException("pubkey doesn't exist in:" + alias + "," + keyUse);
        }

        byte[] priKey;
        try {
            priKey = decryptWithPin(priKeyEnc, userPin);
        } catch (Exception e1) {
            throw new SM2SignException("DESedeDecrypt:", e1);
        }

        byte[] result;
        try {
            // The public key goes to the engine alongside the private key because SM2 signing with
            // SM3 folds signer data derived from the public key into the digest.
            result = engine.SM2SignWithSM3(paraData, priKey, pubKey);
        } catch (Exception e) {
            throw new SM2SignException("SM2Sign:", e);
        }
        return new String(engine.EncodeB64(result));
    }

    /**
     * Only SM3 is accepted; no login is needed because verification uses the public key from the
     * supplied certificate.
     */
    @Override
    public boolean SM2Verify(byte[] paraData, String sign, int hashType, String certBase64)
            throws SM2VerifyException, IOException {

        if (hashType != HASH_TYPE_SM3) {
        	throw new SM2VerifyException("hashType error:" + hashType);
        }
        
        byte[] result = engine.DecodeB64(sign.getBytes());
        byte[] cert = engine.DecodeB64(certBase64.getBytes());
        // Uses the SM2-specific extractor, not getPubKeyByCert as RSAVerify does.
        byte[] pubKey = engine.getSM2PubKeyByCert(cert);

        boolean rtn = false;

        try {
            rtn = engine.SM2VerifyByPubKey(paraData, result,  pubKey);
        } catch (Exception e) {
            throw new SM2VerifyException("RSAVerifyException:", e);
        }

        return rtn;
    }

    @Override
    public String genRandom(int len) {
        // Length semantics and the format of the returned string are the engine's.
        return engine.genRandomNum(len);
    }

    /**
     * flag selects which certificate field the engine returns; the bytes become a String with the
     * default charset.
     */
    @Override
    public String getCertInfo(String certBase64, byte flag) throws GetCertInfoException {
        String result = "";
        // Decoded outside the try, so a null certBase64 throws NullPointerException, not
        // GetCertInfoException.
        byte[] cert = engine.DecodeB64(certBase64.getBytes());

        try {
            result = new String(engine.getCertInfo(cert, flag));
        } catch (Exception e) {
            throw new GetCertInfoException("GetCertInfoException:", e);
        }

        return result;
    }

    @Override
    public String getCertInfoByOid(String certBase64, String oid)
            throws GetCertInfoByOidException {
        String result = "";
        byte[] cert = engine.DecodeB64(certBase64.getBytes());
        // The certificate is decoded before this check, so a null certBase64 fails even when the
        // OID is empty; a null or empty OID otherwise returns null.
        if (oid == null || oid.equals("")) {
            return null;
        }
        try {
            result = engine.getExtCertInfo(cert, oid);
        } catch (Exception e) {
            throw new GetCertInfoByOidException("GetCertInfoByOidException:", e);
        }
        return result;
    }

    /**
     * synchronized so two concurrent logins cannot interleave the PIN check, counter update and
     * session fields.
     */
    @Override
    public synchronized int login(byte pin[], int userType){
        if (userType == USER_TYPE_ADMIN) {
            //admin login is not supported
            return OPERATE_USER_TYPE_ERR;
        }else if(userType == USER_TYPE_USER){

            // A fresh PinGuard is built over the shared storage on every call.
            PinGuard pinGuard = new PinGuard(keyContainer);
            // An uninitialised PIN is reported before the lock check, so a store with no PIN gives
            // OPERATE_PIN_NULL even if its counter is exhausted.
            if(pinGuard.isPinEmpty()){
                return OPERATE_PIN_NULL;
            }

            if(pinGuard.isExhausted()){
                return OPERATE_CLOCK;
            }

            boolean pinValid = pinGuard.verifyPin(pin);
            if(pinValid){
                //authenticated, do other initialization
                pinGuard.resetCounter();
                loggedIn = true;
                // bytes become chars via the default charset; changePin converts the same way, so
                // keys wrapped after either call unwrap with the PIN from the other.
                userPin = new String(pin).toCharArray();
                return OPERATE_SUCC;
            }else{
                // Each wrong PIN lowers the code: if nextCounter returns 3, the caller gets 0x0A
                // minus 3, that is 7.
                return (OPERATE_NEW_PIN_ERR - pinGuard.nextCounter());
            }
        }else{
            return OPERATE_USER_TYPE_ERR;
        }
    }

    /**
     * Wipes every key entry and installs a new PIN of 4 to 16 bytes; a PIN of 3 or 17 bytes
     * returns false before anything is cleared.
     */
    @Override
    public boolean ClearKeyStoreAndSetUserPin(byte[] pin) {

        if (pin == null) {
            return false;
        }

        if (pin.length < 4 || pin.length > 16) {
            return false;
        }

        try {
            PinGuard pinGuard = new PinGuard(keyContainer);
            // Entries are cleared first, so no key wrapped under the old PIN remains once the new
            // check value is sealed.
            keyContainer.clearEntries();
            pinGuard.resetCounter();
            pinGuard.clearLockNo();
            boolean sealed = pinGuard.sealCheckValue(pin);
            // The session is logged out; userPin keeps its old value, but with loggedIn false the
            // key operations refuse to run until login replaces it.
            loggedIn = false;
            return sealed;
        } catch (Exception e) {
            // Any failure part-way is only printed and reported as false, after some of the
            // clearing may already have happened.
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Requires a session PIN, so it works only after login or changePin on this instance and
     * before exit; keyAlias is not read.
     */
    @Override
    public boolean UnLock(String keyAlias, byte[] pin) {
        boolean result = false;
        if(userPin == null){
            return result;
        }

        PinGuard pinGuard = new PinGuard(keyContainer);
        // A correct PIN resets the failure counter; loggedIn and userPin are left unchanged.
        if(pinGuard.verifyPin(pin)){
            pinGuard.resetCounter();
            result = true;
        }
        return result;
    }

    /**
     * Change pin for user, from OldPin to NewPin(paraPin)
     * or if currently not initialized, set NewPin
     * On success, the user is automatically logged in
     */
    @Override
    public int changePin(byte[] oldPin, byte[] newPin, int pinUserType){
    	
    	// New-PIN checks use the same 4 to 16 byte range as ClearKeyStoreAndSetUserPin; they run
    	// before the old PIN is examined.
    	if(pinUserType != USER_TYPE_USER){
            return OPERATE_USER_TYPE_ERR;
        }

    	if(newPin == null){
            return OPERATE_NEW_PIN_ERR;
        }
        if(newPin.length < 4 || newPin.length > 16){
            return OPERATE_NEW_PIN_ERR;
        }

        PinGuard pinGuard = new PinGuard(keyContainer);
        
        //if PIN is currently un-initialized, create a new PIN
        if (pinGuard.isPinEmpty()) {
	        if (!pinGuard.sealCheckValue(newPin)) return OPERATE_EXCEPTION;
	        this.userPin = new String(newPin).toCharArray();
	        this.loggedIn = true;
	        return OPERATE_SUCC;
        }
        
        //validate the oldPin before update
        if (oldPin == null) {
            return OPERATE_OLD_PIN_ERR;
        }

        boolean authSuccess = pinGuard.verifyPin(oldPin);
        if(!authSuccess){
            return OPERATE_OLD_PIN_ERR;
        }else{
            //re-encrypt all stored private keys with the new PIN; nothing is written until every key is done
        	byte[] data = null;
	        byte[] oldPriKey;
	        byte[] newPriKey;
	        Vector reEncrypted = new Vector();
            // Scans aliases "0" to "9" with key use 1 and 2, twenty slots matching isValidAlias
            // and isValidKeyUse; string aliases outside that set are not visited.
            for(int i = 0; i < 10; i++){
            	for(int j = 1; j < 3; j++){
	            	try {
	            		data  = keyContainer.readValue(String.valueOf(i), j);
	            	} catch (Exception e) {
	            		// read failures are ignored
	            		data = null;
	            	}
	            	if(data != null){
		            	try {
		                    CryptoRecord record = CertCodec.decode(data);
		            		oldPriKey  = record.getKeyData();
		            		if (oldPriKey == null) continue; // placeholder or certificate-only record
	                    	//original key
	                    	oldPriKey = decryptWithPin(oldPriKey, new String(oldPin).toCharArray());
	                    	// A null result from unwrapping is read as a wrong old PIN and stops
	                    	// before any write.
	                    	if (oldPriKey == null) {
	                    		return OPERATE_OLD_PIN_ERR;
	                    	} else {
	                    		//re-encrypt originalKey with new PIN
	                    		newPriKey = encryptWithPin(oldPriKey, new String(newPin).toCharArray());
	                    		record.setKeyData(newPriKey);
	                    		// Each queued item pairs the alias string with the re-encoded
	                    		// record carrying the newly wrapped key.
	                    		reEncrypted.add(new Object[] { String.valueOf(i), CertCodec.encode(record) });
	                    	}
		        		} catch (Exception e) {
		                    return OPERATE_EXCEPTION;
		        		}
	            	}
            	}
            }//end re-encryption for all entries
            try {
            	for (int k = 0; k < reEncrypted.size(); k++) {
            		Object[] entry = (Object[]) reEncrypted.get(k);
            		// Same storage call shape as key generation: alias, encoded record, null third
            		// argument.
            		if(!keyContainer.writeEntryData((String) entry[0], (byte[]) entry[1], null)) {
            			return OPERATE_EXCEPTION;
            		}
            	}
            } catch (Exception e) {
            	return OPERATE_EXCEPTION;
            }

            //authenticated success, change PIN
            if (!pinGuard.sealCheckValue(newPin)) return OPERATE_EXCEPTION;

            // Replacing the session PIN makes later key generation and unwrapping use the new PIN.
            this.userPin = new String(newPin).toCharArray();
            this.loggedIn = true;
            //new PIN will be used for subsequent key generation
            return OPERATE_SUCC;
        }

    }

    /**
     * Repeats the key-use and login checks of genP10CertRequest, then unwraps the stored private
     * key and asks the engine for a Base64 PKCS#10 request.
     */
    private String buildP10CertRequest(String alias, int keyUse)
            throws KeyUseException, P10Exception, IOException {

        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error" + keyUse);
        }
        if(!loggedIn)
            throw new P10Exception("Please do login first");

        byte[] data = null;
        try {
            data  = keyContainer.readValue(alias, keyUse);
        } catch (Exception e) {
            throw new P10Exception("Get cert exception", e);
        }
        if (data == null) {
            throw new P10Exception("key pairs don't exist in:" + alias + "," + keyUse);
        }

        CryptoRecord record = CertCodec.decode(data);
        byte[] priKeyEnc = record.getKeyData();
        // The public key for the request comes from the record's IV field, where the generators
        // store it.
        byte[] pubKey = record.getIvData();

        byte[] priKey;
        try {
            priKey = decryptWithPin(priKeyEnc, userPin);
        } catch (Exception e1) {
            throw new P10Exception("DESedeDecrypt exception:"+e1.getMessage(), e1);
        }

        try {
            // The stored flag for the slot is passed first, and the subject fields are fixed
            // literal strings, not taken from the caller.
            byte[] result = engine.getP10CertRequest(keyContainer.readFlag(alias, keyUse),
                    pubKey, priKey,"test_cn", "test_org", "test_org", "test_L", "test_ST");
            return new String(engine.EncodeB64(result));
        } catch (Exception e) {
            throw new P10Exception("P10 Exception:"+e.getMessage(), e);
        }
    }

    /**
     * int overload with the 0 to 9 alias rule, reported as P10Exception.
     */
    public String genP10CertRequest(int alias, int keyUse) throws KeyUseException, P10Exception, IOException {
        if (!isValidAlias(alias))
            throw new P10Exception("Wrong alias used:" + alias);
        return genP10CertRequest(String.valueOf(alias), keyUse);
    }

    @Override
    public String genP10CertRequest(String alias, int keyUse)
            throws KeyUseException, P10Exception, IOException {

        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error:" + keyUse);
        }

        if(!loggedIn)
            throw new P10Exception("Please do login first");

        // Flag 1 and flag 2 both build the request the same way; any other flag, such as 0 for an
        // empty slot, returns null instead of throwing.
        if (keyContainer.readFlag(alias, keyUse) == 1) {
            return buildP10CertRequest(alias, keyUse);
        } else if (keyContainer.readFlag(alias, keyUse) == 2) {
            return buildP10CertRequest(alias, keyUse);
        }

        return null;
    }

    @Override
    public int generateSM2KeyPair(String alias, int keyUse) throws SM2KeyPairException {
        if(!loggedIn){
            return OPERATE_NO_LOGIN;
        }

        if (!isValidKeyUse(keyUse)) {
            return OPERATE_KEY_USE_ERR;
        }

        Hashtable hashtable;
        try {
            hashtable = engine.generateSM2KeyPair();
        } catch (Exception e) {
            throw new SM2KeyPairException("Create SM2Key Pair Exception:", e);
        }

        CryptoRecord record = new CryptoRecord();
        // Version 2 marks an SM2 record; the RSA generator writes version 1.
        record.setVersion(2);
        record.setType(keyUse);
        // The public key is stored in the clear in the IV field, while the private key is stored
        // wrapped under the session PIN.
        record.setIvData((byte[]) hashtable.get(SecEngine.KEYNAME_PUBLIC));

        try {
            record.setKeyData(encryptWithPin(((byte[]) hashtable.get(SecEngine.KEYNAME_PRIVATE)), this.userPin));
        } catch (Exception e) {
            throw new SM2KeyPairException("Encrypte RSA Key Exception:", e);
        }

        try {
            // keyUse reaches storage only inside the record's type field; the write itself is
            // keyed by alias, and any existing entry handling is up to the storage.
            boolean writeSuccess = keyContainer.writeEntryData(alias, CertCodec.encode(record), null);
            if(!writeSuccess){
                return OPERATE_EXCEPTION;
            }else{
                return OPERATE_SUCC;
            }
        } catch (Exception e) {
            throw new SM2KeyPairException("Set container Exception:", e);
        }

    }

    /**
     * The int overload validates the alias through engine.checkAlias, not isValidAlias, and
     * reports failure as a code instead of an exception.
     */
    public int generateRsaKeyPair(int aliasInt, int keyUse, int length) throws RSAKeyPairException {
        if(!engine.checkAlias(aliasInt)){
            return OPERATE_ALIAS_ERR;
        }else {
            return generateRsaKeyPair(String.valueOf(aliasInt), keyUse, length);
        }
    }

    @Override
    public int generateRsaKeyPair(String alias, int keyUse, int length) throws RSAKeyPairException {
        // Checks run in order login, modulus length, key use, so a logged-out call returns
        // OPERATE_NO_LOGIN whatever the other arguments are.
        if(!loggedIn) {
            return OPERATE_NO_LOGIN;
        }
        if(!isValidModulusLength(length)){
            return OPERATE_RSA_MODULUS_LEN_ERR;
        }

        if (!isValidKeyUse(keyUse)) {
            return OPERATE_KEY_USE_ERR;
        }

        Hashtable keyPairList;

        try {
            // A 2048-bit request passes isValidModulusLength and is generated here; failures in
            // generation become RSAKeyPairException.
            keyPairList = engine.generateRSAKeyPair(length);
        } catch (Exception e) {
            throw new RSAKeyPairException("Create RSAKey Pair Exception:", e);
        }

        CryptoRecord record = new CryptoRecord();
        record.setVersion(1);
        record.setType(keyUse);
        record.setIvData((byte[]) keyPairList.get(SecEngine.KEYNAME_PUBLIC));

        try {
            record.setKeyData(encryptWithPin(((byte[]) keyPairList.get(SecEngine.KEYNAME_PRIVATE)), this.userPin));
        } catch (Exception e) {
            throw new RSAKeyPairException("Encrypte RSA Key Exception:", e);
        }

        try {
            boolean writeSuccess = keyContainer.writeEntryData(alias, CertCodec.encode(record), null);
            if(!writeSuccess){
                return OPERATE_EXCEPTION;
            }else{
                return OPERATE_SUCC;
            }
        } catch (Exception e) {
            throw new RSAKeyPairException("Set container Exception:", e);
        }
    }

    /**
     * Does not need a login: it verifies the supplied PIN itself, reseals that same PIN, and wraps
     * the new key with it; pinUserType is not read and the session fields are left as they were.
     */
    @Override
    public int reGenerateRsaKeyPair(String alias, int keyUse, int length, byte[] pin, int pinUserType)
            throws KeyUseException, ModuleLengthException, RSAKeyPairException {

        if (!isValidModulusLength(length)) {
            throw new ModuleLengthException("Module length error:" + length);
        }

        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error:" + keyUse);
        }

        PinGuard pinGuard = new PinGuard(keyContainer);
        if (!pinGuard.verifyPin(pin)) {
            return OPERATE_LOGIN_FAIL;
        }

        // A correct PIN resets the counter and lock number, then the PIN is cleared and sealed
        // again from the same bytes.
        pinGuard.resetCounter();
        pinGuard.clearLockNo();
        pinGuard.clearPin();
        if (!pinGuard.sealCheckValue(pin)) {
            return OPERATE_EXCEPTION;
        }
        char[] userPinNew = new String(pin).toCharArray();

        if (!isValidModulusLength(length)) {
            return OPERATE_RSA_MODULUS_LEN_ERR;
        }

        Hashtable keyPairList;
        try {
            keyPairList = engine.generateRSAKeyPair(length);
        } catch (Exception e) {
            throw new RSAKeyPairException("Create RSAKey pair Exception:", e);
        }

        CryptoRecord record = new CryptoRecord();
        record.setType(keyUse);
        record.setIvData((byte[]) keyPairList.get(SecEngine.KEYNAME_PUBLIC));
        try {
            // The key is wrapped with the PIN passed to this call, not the session PIN.
            record.setKeyData(encryptWithPin(((byte[]) keyPairList.get(SecEngine.KEYNAME_PRIVATE)), userPinNew));
        } catch (Exception e) {
            throw new RSAKeyPairException("Encrypte RSA Key Exception:", e);
        }

        try {
            boolean writeSuccess = keyContainer.writeEntryData(alias, CertCodec.encode(record), null);
            if(!writeSuccess){
                return OPERATE_EXCEPTION;
            }else{
                return OPERATE_SUCC;
            }
        } catch (Exception e) {
            throw new RSAKeyPairException("Set container Exception:", e);
        }

    }

    /**
     * int overload with the 0 to 9 alias rule, reported as GetCertificateException.
     */
    public String getCertificate(int alias, int keyUse) throws GetCertificateException, KeyUseException, IOException {
        if (!isValidAlias(alias))
            throw new GetCertificateException("Wrong alias used:" + alias);
        return getCertificate(String.valueOf(alias), keyUse);
    }

    /**
     * No login is needed: the certificate is read from storage without unwrapping any key.
     */
    @Override
    public String getCertificate(String alias, int keyUse)
            throws GetCertificateException, KeyUseException, IOException {
        String rtn;

        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error:" + keyUse);
        }

        byte[] data = null;
        try {
            data  = keyContainer.readValue(alias, keyUse);
        } catch (Exception e) {
            throw new GetCertificateException("GetCertificateException:", e);
        }

        if (data == null) {
            throw new GetCertificateException("cert doesn't exist in:" + alias + "," + keyUse);
        }

        byte[] innerCert = null;

        CryptoRecord record = CertCodec.decode(data);
        // The certificate is kept in the record's cipher-data field; a record holding only a key
        // pair has none and is reported as missing.
        innerCert = record.getCipherData();
        if(innerCert == null) {
            throw new GetCertificateException("cert doesn't exist in:" + alias + "," + keyUse);
        }

        rtn = new String(engine.EncodeB64(innerCert));
        return rtn;
    }

    public int setCertificate(int alias, int keyUse, String cert) throws KeyUseException, SetCertificateException {
        if (!isValidAlias(alias))
            throw new SetCertificateException("Wrong alias used:" + alias);
        return setCertificate(String.valueOf(alias), keyUse, cert);
    }

    /**
     * No login is needed; the certificate is checked by the engine before any storage write.
     */
    @Override
    public int setCertificate(String alias, int keyUse, String cert)
            throws KeyUseException, SetCertificateException {
        int retCode = OPERATE_SUCC;
        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error:" + keyUse);
        }

        // Decoded outside any try, so a null cert throws NullPointerException rather than
        // SetCertificateException.
        byte[] certContent = engine.DecodeB64(cert.getBytes());
        if(!engine.isCertSupported(certContent)){
            throw new SetCertificateException("certificate not supported");
        }

        boolean writeSucc;

        try {
            // Unlike the key generators, this write is keyed by both alias and keyUse and stores
            // the raw certificate bytes.
            writeSucc = keyContainer.writeValue(alias, keyUse, certContent);
        } catch (Exception e) {
            throw new SetCertificateException("SetCertificateException:", e);
        }
        if(writeSucc){
            retCode = OPERATE_SUCC;
        }else{
            retCode = OPERATE_EXCEPTION;
        }
        return retCode;
    }

    /**
     * int overload with the 0 to 9 alias rule, reported as SetCertificateException.
     */
    public int setP12Certificate(int alias, int keyUse, byte[] p12Data, byte[] password)
            throws KeyUseException, SetCertificateException {
        if (!isValidAlias(alias))
        	throw new SetCertificateException("Wrong alias used:" + alias);
        return setP12Certificate(String.valueOf(alias), keyUse, p12Data, password);
    }

    @Override
    public int setP12Certificate(String alias, int keyUse, byte[] p12Data, byte[] password) throws KeyUseException {
        if (!isValidKeyUse(keyUse)) {
            throw new KeyUseException("KeyUse error:" + keyUse);
        }
        if(!loggedIn) {
        	return OPERATE_NO_LOGIN;
        }
        // The engine receives the storage and the session PIN, so the imported private key can be
        // wrapped the same way as generated keys; its return value is passed back unchanged.
        return engine.setP12Cert(alias, keyUse, p12Data, password, this.keyContainer, this.userPin);
    }

    /**
     * Return true if this is the first time to run the app
     */
    @Override
    public boolean isFirstRun(){
        boolean isFirstRun = true;
        boolean hasPin = false;
        PinGuard pinGuard = new PinGuard(keyContainer);

        if(pinGuard.isPinEmpty()){
            hasPin = false;
        }else{
            hasPin = true;
        }
        if(hasPin){
            isFirstRun = false;
        }
        return isFirstRun;
    }

    /**
     * Returns whatever summary the storage builds of its entries, without copying.
     */
    public HashMap getKeyList(){
        return keyContainer.listEntryTypes();
    }

    public String getVersion(){
        return VERSION;
    }

    @Override
    public boolean isPinInitialized(){
        boolean pinInitialized = true;
        boolean hasPin = false;
        PinGuard pinGuard = new PinGuard(keyContainer);

        if(pinGuard.isPinEmpty()){
            hasPin = false;
        }else{
            hasPin = true;
        }
        if(hasPin){
            pinInitialized = true;
        }else{
            pinInitialized = false;
        }
        return pinInitialized;
    }

    @Override
    public void exit(){
        keyContainer = null;
        userPin = null;
        loggedIn = false;
    }

    /**
     * Copies src[from] up to but not including src[to]; e.g. src of length 10 with from 2 and to 5
     * gives three bytes, while to 11 returns null because the source is too short.
     */
    private static byte[] copyRange(byte[] src, int from, int to) {
        if(src == null){
            return null;
        }

        if(src.length < to){
            return null;
        }

        byte[] dest = new byte[to - from];
        for (int i = from, j = 0; i < to; i++) {
            dest[j++] = src[i];
        }
        return dest;
    }

    /**
     * Derives the DESede key from the PIN and an 8-byte IV from that key through
     * getIVFromKey(desKey, 0, 8), so the same PIN always yields the same key and IV.
     */
    private static byte[] encryptWithPin(byte[] clearWithPadding, char[] pin){
        byte[] desKey = SecEngine.getInstance().Pin2DESedeKey(pin);
        byte[] iv = SecEngine.getInstance().getIVFromKey(desKey, 0, 8);

        return SecEngine.getInstance().DESedeEncrypt(clearWithPadding, desKey, iv);
    }

    /**
     * Repeats encryptWithPin's key and IV derivation, so it reverses a blob made by encryptWithPin
     * with the same PIN.
     */
    private static byte[] decryptWithPin(byte[] cipherData, char[] pin){
        byte[] desKey = SecEngine.getInstance().Pin2DESedeKey(pin);
        byte[] iv = SecEngine.getInstance().getIVFromKey(desKey, 0, 8);

        return SecEngine.getInstance().DESedeDecrypt(cipherData, desKey, iv);
    }

    /**
     * Accepts 512, 1024 and 2048.
     */
    private static boolean isValidModulusLength(int modulusLen) {
        if (modulusLen == RSA_MODULUS_LEN_512 || modulusLen == RSA_MODULUS_LEN_1024
                || modulusLen == RSA_MODULUS_LEN_2048)
            return true;
        else
            return false;
    }

    /**
     * Accepts 0 to 9 inclusive; e.g. 9 passes and 10 fails.
     */
    private static boolean isValidAlias(int alias) {
        if (alias <= 9 && alias >= 0)
            return true;
        else
            return false;
    }

    /**
     * Accepts KEY_USE_ENCRYPT (1) and KEY_USE_SIGNATURE (2) and nothing else.
     */
    private static boolean isValidKeyUse(int keyUse) {
        if (keyUse == KEY_USE_SIGNATURE || keyUse == KEY_USE_ENCRYPT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts the same four codes as the switch in RSAVerify.
     */
    private static boolean isValidHashType(int hashType){
        switch(hashType){
            case HASH_TYPE_MD2: //22
                return true;
            case HASH_TYPE_MD5: //25
                return true;
            case HASH_TYPE_SHA1_160: //26
                return true;
            case HASH_TYPE_SM3: //27
                return true;
            default:
                return false;
        }
    }

    public KeyStore test(){
        // Builds a java.security.KeyStore from storage using the session PIN, so it needs a prior
        // login or changePin to have set userPin.
        return keyContainer.buildKeyStore(this.userPin);
    }
}
