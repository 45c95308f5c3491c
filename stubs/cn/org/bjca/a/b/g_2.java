// Stand-in for a missing outside library (checked exception for bad padding).
package cn.org.bjca.a.b;

public class g_2 extends Exception {
    private static final long serialVersionUID = 1L;

    public g_2(String message) {
        super(message);
    }
}
