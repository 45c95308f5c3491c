/*
 * Forwards writes, flush and close to the public target stream. Array writes are split into
 * single-byte write(int) calls, so a subclass overriding write(int) sees every byte.
 */
package cn.org.bjca.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 输出流
 */
public class DelegatingOutputStream extends OutputStream {

    /** outputStream */
    public OutputStream target;

    public DelegatingOutputStream(OutputStream target) {
        this.target = target;
    }

    @Override
    public void write(int one) throws IOException {
        target.write(one);
    }

    @Override
    public void write(byte[] buff) throws IOException {
        write(buff, 0, buff.length);
    }

    @Override
    public void write(byte[] buff, int offset, int length) throws IOException {
        for (int i = 0; i < length; ++i) {
            // Each byte passes through write(int), one call per byte. An offset plus length beyond
            // the array throws ArrayIndexOutOfBoundsException after the earlier bytes are already
            // written.
            write(buff[offset + i]);
        }
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void close() throws IOException {
        target.close();
    }
}
