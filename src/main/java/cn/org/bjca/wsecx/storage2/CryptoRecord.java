/*
 * Mutable holder for one encrypted item: a type code, a version, and the key, IV and ciphertext
 * bytes. Type starts at -1 and version at 1 until they are set.
 */
package cn.org.bjca.wsecx.storage2;

public final class CryptoRecord {
    private static int typeOne = 1;
    private static int typeTwo = 2;
    private static int modeOne = 1;
    private static int modeTwo = 2;
    private int type = -1;
    private int version = 1;
    private byte[] keyData = null, ivData = null, cipherData = null;

    public final int getType()                          { return type; }
    public final void setType(int type)                 { this.type = type; }
    public final byte[] getKeyData()                    { return keyData; }
    /**
     * The setters keep the array passed in rather than a copy, so later changes by the caller show
     * through the getters.
     */
    public final void setKeyData(byte[] keyData)        { this.keyData = keyData; }
    public final byte[] getIvData()                     { return ivData; }
    public final void setIvData(byte[] ivData)          { this.ivData = ivData; }
    public final byte[] getCipherData()                 { return cipherData; }
    public final void setCipherData(byte[] cipherData)  { this.cipherData = cipherData; }
    public final int getVersion()                       { return version; }
    public final void setVersion(int version)           { this.version = version; }
}
