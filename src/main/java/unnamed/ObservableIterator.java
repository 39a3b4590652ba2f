/*
 * Wraps a list's iterator so that removals made through it reach the ObservableList listener. next
 * remembers the value it returned, and remove reports that value after the underlying removal.
 */
package unnamed;

import java.util.Iterator;

class ObservableIterator<T> implements Iterator<T> {
    final ObservableList<T> list;
    final Iterator<T> iterator;
    T lastValue;

    ObservableIterator(ObservableList<T> list, Iterator<T> iterator) {
        this.list = list;
        this.iterator = iterator;
        this.lastValue = null;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public T next() {
        lastValue = iterator.next();
        return lastValue;
    }

    @Override
    public void remove() {
        // The inner remove runs first. If it throws, for example when next was never called, no
        // removal is reported.
        iterator.remove();
        list.notifyRemoved(lastValue);
    }
}
