/*
 * Stream helpers: a null-tolerant close that logs failures, plus two-byte and four-byte readers;
 * readShortOrEof maps end of stream to -1.
 */
package unnamed;

import java.io.Closeable;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public class StreamUtils {

    public static void closeQuietly(Closeable input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
    }


    public static short readShortOrEof(DataInput in) throws IOException {
        try {
            return readShortBigEndian(in);
        } catch (EOFException e) {
            return -1;
        }
    }

    public static byte readByte(DataInput in) throws IOException {
        return in.readByte();
    }


    public static short readShortBigEndian(DataInput in) throws IOException {
        short small = in.readShort();
        // readShort is big-endian, and swapping its bytes makes input 34 12 give 0x1234,
        // little-endian.
        int high = (small << 8) & 0xFF00;
        int low = (small >> 8) & 0x00FF;
        return (short) (high | low);
    }


    public static int readIntBigEndian(DataInput in) throws IOException {
        int small = in.readInt();
        // Reverses all four bytes: input 78 56 34 12 gives 0x12345678, little-endian.
        int result = (small << 24) & (~0xFFFFFF);
        int p1 = (small >>> 24) & 0x000000FF;
        int p2 = (small >>> 8) & 0x0000FF00;
        int p3 = (small << 8) & 0x00FF0000;
        return result | p1 | p2 | p3;
    }
}
