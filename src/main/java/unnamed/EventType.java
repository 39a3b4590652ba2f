/*
 * Event kinds, each carrying a fixed integer code read back through getValue.
 */
package unnamed;

public enum EventType {
    /**
     * 网络状态改变
     */
    NET_CHANGED(1);

    EventType(int type) {
        value = type;
    }

    public int getValue() {
        return value;
    }

    private int value;

}
