/*
 * Guards access with a PIN and a retry counter kept in a SecureStorage. Setting a PIN encrypts a
 * fixed check text with a triple-DES key derived from the PIN and stores the result as login info.
 * Verifying decrypts that value with the offered PIN and compares the result to the same text.
 * verifyPin does not touch the counter; counting attempts is left to nextCounter, isExhausted and
 * resetCounter. Every storage error is printed and swallowed, and each method then falls back to a
 * fixed result.
 */
package cn.org.bjca.wsecx.pin;

import cn.org.bjca.wsecx.core.SecEngine;
import cn.org.bjca.wsecx.storage.SecureStorage;

import java.io.IOException;

public final class PinGuard {
    private SecureStorage store = null;
    public PinGuard(SecureStorage storage){
        store = storage;
    }

    private static byte[] buffer = null;
    private static final String checkText = "EXAMPLEORG";
    /**
     * The limit is ten: once the stored counter reaches 10, isExhausted reports true.
     */
    private static final byte MAX_TRIES = 0x0a;
    //retries

    public final byte nextCounter(){
        // Stays -2 if reading the counter fails, so a failed read can be told apart from a real
        // count; if only the write fails, the value read is returned unbumped.
        byte count = -2;

        try {
            count = store.readLockNo();
            // The bumped value is stored before it is returned; for example, a stored 9 becomes 10
            // and 10 is returned.
            store.writeLockNo((byte) (count + 1));
            count++;
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return count;
    }

    public final boolean isExhausted(){
        try {
            byte retries = store.readLockNo();
            return retries >= MAX_TRIES;
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A failed read counts as exhausted, so a storage error blocks further tries.
        return true;
    }

    public final void clearLockNo(){
        try{
            store.clearLockNo();
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final boolean isPinEmpty(){
        try {
            byte[] checkValue = store.readLoginInfo();
            // No stored check value means no PIN has been sealed yet.
            return checkValue == null;
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A read error is reported as an empty PIN.
        return true;
    }

    public final void clearPin(){
        try{
            store.clearLoginInfo();
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final boolean verifyPin(byte[] pin){
        byte[] sealedCheckValue = null;
        try{
            // If this read fails, the value stays null and is still passed to decryption; any
            // exception there is caught below, and a null result gives false.
            sealedCheckValue = store.readLoginInfo();
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        byte[] checkValue = null;
        try {
            // The PIN bytes are decoded with the platform default charset, so sealing and
            // verifying must see the same encoding.
            char[] pinChars = new String(pin).toCharArray();
            checkValue = decryptWithPin(sealedCheckValue, pinChars);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (checkValue == null) return false;

        //Compare equality
        String pinText = new String(checkValue);
        // A wrong PIN gives a decryption error, a null result or bytes that do not spell the check
        // text, and all three return false.
        if(!pinText.equals(checkText)) return false;

        return true;
    }

    public final void resetCounter(){
        try {
            store.writeLockNo((byte) 0x00);
        }catch(IOException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public final void clearStore(){
        try{
            store.clearEntries();
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Overwrites any stored check value with the check text encrypted under the new PIN, and
     * returns false if key derivation, encryption or the write throws.
     */
    public final boolean sealCheckValue(byte[] pin){
        try{
            byte[] message = checkText.getBytes();
            char[] pinChars = new String(pin).toCharArray();
            byte[] ciphertext = encryptWithPin(message, pinChars);
            store.writeLoginInfo(ciphertext);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private static byte[] truncateTo8(byte[] data, int offset,
                                      int length) {
        byte[] result = null;
        if (data == null) return result;
        // A key shorter than 8 bytes gives null, which is then passed to the cipher as the IV.
        if (data.length < 8) return result;
        result = new byte[8];
        int i = 0;
        // Copies bytes 0 to 7 of data.
        for (int j = 0; j < 8; j++) {
            result[i] = data[j];
            i++;
        }
        return result;
    }

    private byte[] encryptWithPin(byte[] message, char[] pin){
        byte[] key = SecEngine.getInstance().Pin2DESedeKey(pin);
        // The IV is the first 8 bytes of the derived key, and decryptWithPin derives key and IV
        // the same way, which verification relies on.
        byte[] iv = truncateTo8(key, 0, 8);
        return SecEngine.getInstance().DESedeEncrypt(message, key, iv);
    }

    private byte[] decryptWithPin(byte[] ciphertext, char[] pin){
        byte[] key = SecEngine.getInstance().Pin2DESedeKey(pin);
        byte[] iv = truncateTo8(key, 0, 8);
        return SecEngine.getInstance().DESedeDecrypt(ciphertext, key, iv);
    }
}
