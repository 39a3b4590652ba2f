package unnamed;

import java.util.LinkedList;

/**
 * Remembers the most recent items. When capacity is reached, the oldest trimCount items are
 * dropped before the new one is added.
 */
class BoundedBuffer<T> {
    private final LinkedList<T> items = new LinkedList<T>();
    private final int capacity;
    private final int trimCount;

    BoundedBuffer(int capacity, int trimCount) {
        this.capacity = capacity;
        this.trimCount = trimCount;
    }

    synchronized void add(T item) {
        if (items.size() >= capacity) {
            for (int i = 0; i < trimCount && !items.isEmpty(); i++) {
                items.removeFirst();
            }
        }
        items.addLast(item);
    }

    synchronized int indexOf(T item) {
        return items.indexOf(item);
    }

    synchronized void clear() {
        items.clear();
    }
}
