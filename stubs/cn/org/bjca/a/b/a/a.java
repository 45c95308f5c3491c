// Stand-in for a missing outside library (abstract base of a digest).
package cn.org.bjca.a.b.a;

import cn.org.bjca.a.b.i_2;

/**
 * A digest whose subclass takes a word in b(word, off), the message bit length in a(long) and
 * processes a block in f().
 */
public abstract class a implements i_2 {
    protected abstract void b(byte[] in, int off);

    protected abstract void a(long bitLength);

    protected abstract void f();
}
