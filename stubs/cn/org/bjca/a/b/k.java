// Stand-in for a missing outside library (unchecked crypto exception).
package cn.org.bjca.a.b;

public class k extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public k(String message) {
        super(message);
    }

    public k(String message, Throwable cause) {
        super(message, cause);
    }
}
