/*
 * Wraps a List and forwards every call to it, reporting changes to one optional listener. Single
 * adds and removes report the affected items; set reports the old item as removed and the new one
 * as added. clear and retainAll report only a general change. Reads, listIterator and subList go
 * straight to the inner list, so changes made through the last two are not reported, while
 * iterator is wrapped so its removals are.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ObservableList<T> implements List<T> {
    /**
     * The list given to the constructor, kept as is rather than copied; subclasses sort and change
     * it directly.
     */
    protected List<T> items;
    /**
     * Null means nobody is told about changes; every notify helper checks for null first.
     */
    private Listener<T> listener = null;

    public ObservableList(List<T> wrapped) {
        items = wrapped;
    }

    public interface Listener<T> {
        void onItemsAdded(ObservableList<T> list, Collection<? extends T> items);
        void onItemsRemoved(ObservableList<T> list, Collection<? extends T> items);
        void onChanged(ObservableList<T> list);
        void onItemChanged(ObservableList<T> list, T item);
    }

    public Listener<T> getListener() {
        return listener;
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    /**
     * Fires onItemChanged only for a non-null item that is in the list, compared with equals.
     */
    public void updateItem(T item) {
        if (item != null) {
            if (contains(item)) {
                notifyItemChanged(item);
            }
        }
    }

    public void refresh() {
        notifyChanged();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        Iterator<T> iterator = items.iterator();
        return new ObservableIterator<T>(this, iterator);
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return items.toArray(array);
    }

    @Override
    public boolean add(T object) {
        boolean ret = false;
        // The listener is called only when the inner list reports a change.
        if (items.add(object)) {
            ret = true;
            notifyAdded(object);
        }
        return ret;
    }

    @Override
    public boolean remove(Object object) {
        boolean ret = false;
        if (items.remove(object)) {
            ret = true;
            // The cast is unchecked: the listener receives the object that was passed in.
            notifyRemoved((T) object);
        }
        return ret;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        boolean ret = false;
        if (items.addAll(collection)) {
            notifyAdded(collection);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        if (items.addAll(index, collection)) {
            notifyAdded(collection);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean ret = false;
        // The matching items are collected before removal, since they can't be found afterwards.
        // Each matching occurrence is collected, so an item present twice is reported twice.
        List<T> removed = new ArrayList<T>();
        for (T item : items) {
            if (collection.contains(item)) {
                removed.add(item);
            }
        }
        // An empty collection, or one with no matches, removes nothing and reports nothing.
        if (items.removeAll(collection)) {
            ret = true;
            notifyRemoved(removed);
        }
        return ret;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        if (items.retainAll(collection)) {
            // Which items were dropped is not tracked, so only onChanged is sent.
            notifyChanged();
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        items.clear();
        notifyChanged();
    }

    @Override
    public boolean equals(Object object) {
        return items.equals(object);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public T set(int index, T object) {
        // A replacement is reported as a removal of the old element followed by an addition of the
        // new one, even when both are the same object.
        T element = items.set(index, object);
        notifyRemoved(element);
        notifyAdded(object);
        return element;
    }

    @Override
    public void add(int index, T object) {
        items.add(index, object);
        notifyAdded(object);
    }

    @Override
    public T remove(int index) {
        T element = items.remove(index);
        notifyRemoved(element);
        return element;
    }

    @Override
    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    @Override
    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    @Override
    public ListIterator<T> listIterator() {
        return items.listIterator();
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        return items.listIterator(index);
    }

    @Override
    public List<T> subList(int start, int end) {
        return items.subList(start, end);
    }

    /**
     * The varargs forms wrap single items in a list, so listeners always receive a collection.
     */
    protected void notifyRemoved(T... items) {
        notifyRemoved(Arrays.asList(items));
    }

    protected void notifyRemoved(Collection<? extends T> items) {
        if (listener != null) {
            listener.onItemsRemoved(this, items);
        }
    }

    protected void notifyAdded(T... items) {
        notifyAdded(Arrays.asList(items));
    }

    protected void notifyAdded(Collection<? extends T> items) {
        if (listener != null) {
            listener.onItemsAdded(this, items);
        }
    }

    protected void notifyChanged() {
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    protected void notifyItemChanged(T item) {
        if (listener != null) {
            listener.onItemChanged(this, item);
        }
    }
}
