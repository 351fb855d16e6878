package org.apache.tika.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that ends after a given number of bytes of the one that it wraps.
 */
public class BoundedInputStream extends FilterInputStream {

    private long remaining;

    public BoundedInputStream(long max, InputStream in) {
        super(in);
        remaining = max;
    }

    @Override
    public int read() throws IOException {
        return remaining-- > 0 ? in.read() : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = remaining > 0 ? in.read(b, off, (int) Math.min(len, remaining)) : -1;
        remaining -= Math.max(n, 0);
        return n;
    }
}
