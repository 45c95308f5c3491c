/*
 * Holds a label and a count; all four accessors are private, so the values are reachable only from
 * inside this class.
 */
package cn.org.bjca.wsecx.storage2;

public final class ParamHolder {
    private String label = null;
    private int count = 0;

    private int getCount()                  { return count; }
    private void setCount(int count)        { this.count = count; }
    private String getLabel()               { return label; }
    private void setLabel(String label)     { this.label = label; }
}
