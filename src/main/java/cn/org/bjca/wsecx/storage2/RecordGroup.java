/*
 * Pairs a name with an array of CryptoRecord objects, storing and returning both references
 * exactly as given, without copying or checks.
 */
package cn.org.bjca.wsecx.storage2;

public final class RecordGroup{
    private String name = null;
    /**
     * Null until setRecords is called, so callers of getRecords must handle null.
     */
    private CryptoRecord[] records = null;

    public final String getName()                       { return name; }
    public final void setName(String name)              { this.name = name; }
    public final CryptoRecord[] getRecords()            { return records; }
    public final void setRecords(CryptoRecord[] records){ this.records = records; }
}
