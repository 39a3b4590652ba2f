/*
 * Holds a versioned payload buffer with its length and time, plus an optional result code and
 * message.
 */
package unnamed;

public class PacketData {
    public int version;
    public byte[] data;
    public int length;
    public long time;
    public int code;
    public String message;

    public PacketData(int version, byte[] data, int length, long time) {
        super();
        this.version = version;
        this.data = data;
        this.length = length;
        this.time = time;
    }

    public PacketData(int version, byte[] data, int length, long time, int code,
            String message) {
        // Delegates the shared fields; the shorter constructor leaves code at 0 and message null.
        this(version, data, length, time);
        this.code = code;
        this.message = message;
    }
}
