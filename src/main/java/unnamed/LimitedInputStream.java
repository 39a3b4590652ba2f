/*
 * Exposes at most limit bytes of a wrapped stream, then reports end of stream; the wrapped stream
 * is never closed here, since close is not overridden.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {


    private InputStream stream;
    private int remaining;        //剩余多少有效数据，比如归档中的一个条目

    public LimitedInputStream(InputStream stream, int limit) {
        this.stream = stream;
        this.remaining = limit;
    }


    @Override
    public int read() throws IOException {
        if (remaining > 0) {
            int data = stream.read();
            // Underlying EOF zeroes remaining, so later reads return -1 without touching the
            // stream.
            remaining = data < 0 ? 0 : remaining - 1;
            return data;
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public long skip(long byteCount) {
        // Skips nothing; callers must read to advance.
        return 0L;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read;

        if (remaining == 0) {

            read = -1;

        } else {

            // Example: remaining 10 with length 4096 asks the wrapped stream for 10 bytes.
            read = stream.read(buffer, offset, Math.min(remaining, length));

            remaining = read < 0 ? 0 : remaining - read;

        }

        return read;
    }

    @Override
    public int available() {
        return remaining;
    }
};
