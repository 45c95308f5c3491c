// Stand-in for a missing outside library (marker for cipher parameters).
package cn.org.bjca.a.b;

public interface f_2 {
}
