/*
 * Passes every InputStream call straight to the wrapped source, so subclasses can override only
 * the calls they need to change. Its constructor is protected, so it is built through a subclass
 * or from within this package.
 */
package cn.org.bjca.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流
 */
public class DelegatingInputStream extends InputStream {

    private InputStream source;

    protected DelegatingInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] buff) throws IOException {
        // Goes through the three-argument read rather than straight to source, so a subclass that
        // overrides that method also sees these reads.
        return read(buff, 0, buff.length);
    }

    @Override
    public int read(byte[] buff, int offset, int length) throws IOException {
        return source.read(buff, offset, length);
    }

    @Override
    public long skip(long amount) throws IOException {
        return source.skip(amount);
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }
}
