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
    private static byte counter = 0x0a;
    //retries

    public final byte nextCounter(){
        byte nCounter = (byte) -2;

        try {
            nCounter = store.readLockNo();
            store.writeLockNo((byte) (nCounter + 1));
            nCounter++;
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return nCounter;
    }

    public final boolean isExhausted(){
        try {
            byte retries = store.readLockNo();
            if (retries >= counter) {
                return true;
            }else{
                return false;
            }
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public final void lockStore(){
        try{
            store.clearLockNo();
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final boolean isBlank(){
        try {
            byte[] randomPin = store.readLoginInfo();
            return (randomPin != null) ? false : true;
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public final void unlockStore(){
        try{
            store.clearLoginInfo();
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final boolean verifyPin(byte[] newPin){
        byte[] sess = null;
        try{
            sess = store.readLoginInfo();
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        byte[] oldPin = null;
        try {
            char[] txtMsg = new String(newPin).toCharArray();
            oldPin = decryptWithPin(sess, txtMsg);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (oldPin == null) return false;

        //Compare equality
        String pinText = new String(oldPin);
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

    public final boolean sealCheckValue(byte[] pinHistory){
        try{
            byte[] message = checkText.getBytes();
            char[] txtMsg = new String(pinHistory).toCharArray();
            byte[] ciphertext = encryptWithPin(message, txtMsg);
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
        if (data.length < 8) return result;
        result = new byte[8];
        int i = 0;
        for (int j = 0; j < 8; j++) {
            result[i] = data[j];
            i++;
        }
        return result;
    }

    private byte[] encryptWithPin(byte[] message, char[] txtMsg){
        byte[] keySeed = SecEngine.getInstance().Pin2DESedeKey(txtMsg);
        byte[] perIkv = truncateTo8(keySeed, 0, 8);
        byte[] ciphertext = SecEngine.getInstance().DESedeEncrypt(message, keySeed, perIkv);
        return ciphertext;
    }

    private byte[] decryptWithPin(byte[] ciphertext, char[] txtMsg){
        byte[] keySeed = SecEngine.getInstance().Pin2DESedeKey(txtMsg);
        byte[] perIkv = truncateTo8(keySeed, 0, 8);
        byte[] message = SecEngine.getInstance().DESedeDecrypt(ciphertext, keySeed, perIkv);
        return message;
    }
}
