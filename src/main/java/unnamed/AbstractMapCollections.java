/*
 * Provides lazily created entry, key and value views over a map whose rows are reached by index,
 * and turns each view call into calls on the abstract col* hooks that a subclass implements. The
 * views keep no copies: each call reads the enclosing instance again through colSize and
 * colGetValue. Iterators walk row indices from 0 up to the colSize() taken when they are created.
 * After colRemove they move their cursor and bound back one step, so the row that shifts into the
 * freed slot is not skipped. Static helpers run the bulk key operations against a real Map and
 * implement Set equality.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Entry set, key set and values views over a map whose entries are stored by index.
// Subclasses supply the index-based accessors; column 0 is the key, column 1 the value.
abstract class AbstractMapCollections<K, V> {
    /**
     * All three view fields start null and are set on the first call to keySet(), values() or
     * entrySet(). Each later call returns that same instance.
     */
    AbstractMapCollections<K, V>.EntrySet entrySet;
    AbstractMapCollections<K, V>.KeySet keySet;
    AbstractMapCollections<K, V>.ValuesCollection valuesCollection;

    public Set<K> keySet() {
        if (keySet == null) {
            keySet = new KeySet();
        }
        return keySet;
    }

    public Collection<V> values() {
        if (valuesCollection == null) {
            valuesCollection = new ValuesCollection();
        }
        return valuesCollection;
    }

    public Set<Map.Entry<K, V>> entrySet() {
        if (entrySet == null) {
            entrySet = new EntrySet();
        }
        return entrySet;
    }

    /**
     * Used only by KeySet's containsAll, removeAll and retainAll, which run the static key helpers
     * against this Map.
     */
    protected abstract Map<K, V> colMap();

    protected abstract int colSize();

    /**
     * The row index comes first, then the column: 0 reads the key and 1 reads the value.
     */
    protected abstract Object colGetValue(int colIndex, int offset);

    /**
     * Callers treat any negative result as "key absent" and test for >= 0.
     */
    protected abstract int colIndexOfKey(Object key);

    protected abstract V colSetValue(int colIndex, V value);

    /**
     * The iterators and the removeAll/retainAll loops step back one index after calling this, so
     * they rely on the later rows shifting down by one.
     */
    protected abstract void colRemove(int colIndex);

    /**
     * Only EntrySet.addAll calls this.
     */
    protected abstract void colPut(K key, V value);

    protected abstract int colIndexOfValue(Object value);

    protected abstract void colClear();

    /**
     * Copies one column into a new array of exactly colSize() length. For example, column 0 of a
     * three-row map gives three keys.
     */
    public Object[] columnToArray(int col) {
        int size = colSize();
        Object[] result = new Object[size];
        for (int i = 0; i < size; i++) {
            result[i] = colGetValue(i, col);
        }
        return result;
    }

    public <T> T[] columnToArray(T[] array, int col) {
        final int size = colSize();
        Object[] result;
        // Keeps the Collection.toArray(T[]) contract. An array that is too small is replaced by a
        // new one of the same component type and exact size, so passing String[0] with 3 rows
        // returns a new String[3].
        if (array.length < size) {
            // noinspection unchecked
            result = (T[]) Array.newInstance(array.getClass().getComponentType(), size);
        } else {
            result = array;
        }
        for (int i = 0; i < size; i++) {
            result[i] = colGetValue(i, col);
        }
        // When the caller's array is longer, only the slot right after the last element is set to
        // null. With length 5 and size 3, result[3] becomes null and result[4] is left untouched.
        if (result.length > size) {
            result[size] = null;
        }
        // noinspection unchecked
        return (T[]) result;
    }

    /**
     * Returns true for an empty collection, because the loop never runs.
     */
    public static <K, V> boolean containsAllKeys(Map<K, V> map, Collection<?> collection) {
        for (Object o : collection) {
            if (!map.containsKey(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Change is detected by comparing sizes. Keys that are not present have no effect, and the
     * result is true when at least one entry went away.
     */
    public static <K, V> boolean removeAllKeys(Map<K, V> map, Collection<?> collection) {
        final int oSize = map.size();
        for (Object o : collection) {
            map.remove(o);
        }
        return oSize != map.size();
    }

    /**
     * Removes through the key-set iterator so entries can be dropped during the walk. An empty
     * collection removes every key.
     */
    public static <K, V> boolean retainAllKeys(Map<K, V> map, Collection<?> collection) {
        final int oSize = map.size();
        for (Iterator<K> it = map.keySet().iterator(); it.hasNext(); ) {
            if (!collection.contains(it.next())) {
                it.remove();
            }
        }
        return oSize != map.size();
    }

    /**
     * Follows Set.equals: the sizes must match and set must contain all of s. A
     * NullPointerException or ClassCastException thrown by containsAll gives false instead of
     * spreading to the caller.
     */
    public static <T> boolean equalsSet(Set<T> set, Object object) {
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set<?> s = (Set<?>) object;
            try {
                return set.size() == s.size() && set.containsAll(s);
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * One object serves as both the iterator and the entry it returns, and next() returns this.
     * Entry methods work only between next() and the following remove(); before the first next()
     * or after remove() they throw IllegalStateException.
     */
    final class MapEntryIterator implements Iterator<Map.Entry<K, V>>, Map.Entry<K, V> {
        int position = -1;
        /**
         * The bound is fixed at creation. With 3 rows lastIndex is 2, so hasNext is true while
         * position is -1, 0 or 1.
         */
        int lastIndex = colSize() - 1;
        boolean valid = false;

        @Override
        public Map.Entry<K, V> next() {
            return advance();
        }

        @Override
        public boolean hasNext() {
            return position < lastIndex;
        }

        public Map.Entry<K, V> advance() {
            position++;
            valid = true;
            return this;
        }

        @Override
        public void remove() {
            if (!valid) {
                throw new IllegalStateException();
            }
            // Moving position and lastIndex back lets the next advance land on the row that
            // shifted down. Rows 0..2, remove at 1: position becomes 0 and lastIndex 1, and next
            // returns row 1, which was row 2 before.
            colRemove(position);
            position--;
            lastIndex--;
            // Clearing valid makes a second remove() without a next() throw.
            valid = false;
        }

        @Override
        public K getKey(){
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            // noinspection unchecked
            return (K) colGetValue(position, 0);
        }

        @Override
        public V getValue() {
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            // noinspection unchecked
            return (V) colGetValue(position, 1);
        }

        @Override
        public V setValue(V object) {
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            return colSetValue(position, object);
        }

        @Override
        public final boolean equals(Object o) {
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry e = (Map.Entry) o;
            return EqualsHelper.equal(e.getKey(), colGetValue(position, 0)) &&
                    EqualsHelper.equal(e.getValue(), colGetValue(position, 1));
        }

        @Override
        public final int hashCode() {
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            final Object key = colGetValue(position, 0);
            final Object value = colGetValue(position, 1);
            // Uses the Map.Entry hash formula, key hash XOR value hash with null counting as 0. A
            // key hash of 6 and a value hash of 3 give 5.
            return ((key == null) ? 0 : key.hashCode()) ^
                    ((value == null) ? 0 : value.hashCode());
        }

        @Override
        public final String toString() {
            // Goes through getKey and getValue, so it also throws when the entry is not valid.
            return getKey() + "=" + getValue();
        }
    }

    /**
     * Walks one column, 0 for keys and 1 for values. cursor is the next row to return, and size is
     * captured at construction.
     */
    final class ArrayIterator<T> implements Iterator<T> {
        boolean canRemove = false;
        final int column;
        int size;
        int cursor;

        ArrayIterator(int column) {
            this.column = column;
            size = colSize();
        }

        @Override
        public boolean hasNext() {
            return cursor < size;
        }

        @Override
        public T next() {
            Object res = colGetValue(cursor, column);
            cursor++;
            canRemove = true;
            // noinspection unchecked
            return (T) res;
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // The cursor moves back onto the row just returned, which is the one removed, and size
            // shrinks with it. With size 3 and cursor 2 after two next() calls, remove deletes row
            // 1 and leaves cursor 1 and size 2, so next returns what was row 2.
            cursor--;
            size--;
            canRemove = false;
            colRemove(cursor);
        }
    }

    /**
     * Supports reads, clear and bulk addAll. add, remove, removeAll, retainAll and both toArray
     * methods throw UnsupportedOperationException, so entries can be removed one at a time only
     * through the iterator.
     */
    final class EntrySet implements Set<Map.Entry<K, V>> {
        @Override
        public boolean add(Map.Entry<K, V> object) {
            return addEntry(object);
        }
        public boolean addEntry(Map.Entry<K, V> object) {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean addAll(Collection<? extends Map.Entry<K, V>> collection) {
            // Reports change by comparing colSize() before and after. An addAll that only replaces
            // values for keys already present returns false.
            int oSize = colSize();
            for (Map.Entry<K, V> entry : collection) {
                colPut(entry.getKey(), entry.getValue());
            }

            return oSize != colSize();
        }
        @Override
        public void clear() {
            colClear();
        }
        @Override
        public boolean contains(Object object) {
            if (object instanceof Map.Entry) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) object;
                // Finds the key's row and then compares the stored value, so an entry whose key
                // matches but whose value differs gives false.
                int index = colIndexOfKey(e.getKey());
                if (index >= 0) {
                    Object val = colGetValue(index, 1);
                    return EqualsHelper.equal(val, e.getValue());
                }
            }
            return false;
        }
        @Override
        public boolean containsAll(Collection<?> collection) {
            for (Object object : collection) {
                if (!contains(object)) {
                    return false;
                }
            }
            return true;
        }
        @Override
        public boolean isEmpty() {
            return colSize() == 0;
        }
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new MapEntryIterator();
        }
        @Override
        public boolean remove(Object object) {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean removeAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean retainAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }
        @Override
        public int size() {
            return colSize();
        }
        @Override
        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }
        @Override
        public <T> T[] toArray(T[] array) {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean equals(Object object) {
            return equalsSet(this, object);
        }
        @Override
        public int hashCode() {
            // Sums each entry's key^value hash, as the Set contract requires. The sum does not
            // depend on row order, so it matches any equal Set of entries.
            int h = 0;
            for (int i = colSize() - 1; i >= 0; i--) {
                Object key = colGetValue(i, 0);
                Object value = colGetValue(i, 1);
                h += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 :value.hashCode());
            }
            return h;
        }
    }

    /**
     * add and addAll throw. Removal by key goes through colRemove, and the bulk operations
     * delegate to the static helpers on colMap().
     */
    final class KeySet implements Set<K> {
        @Override
        public boolean add(K object) {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean addAll(Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }
        @Override
        public void clear() {
            colClear();
        }
        @Override
        public boolean contains(Object object) {
            return colIndexOfKey(object) >= 0;
        }
        @Override
        public boolean containsAll(Collection<?> collection) {
            return containsAllKeys(colMap(), collection);
        }
        @Override
        public boolean isEmpty() {
            return colSize() == 0;
        }
        @Override
        public Iterator<K> iterator() {
            return new ArrayIterator<>(0);
        }
        @Override
        public boolean remove(Object object) {
            // Removes at most one row: the one colIndexOfKey finds.
            final int index = colIndexOfKey(object);
            if (index >= 0) {
                colRemove(index);
                return true;
            }
            return false;
        }
        @Override
        public boolean removeAll(Collection<?> collection) {
            return removeAllKeys(colMap(), collection);
        }
        @Override
        public boolean retainAll(Collection<?> collection) {
            return retainAllKeys(colMap(), collection);
        }
        @Override
        public int size() {
            return colSize();
        }
        @Override
        public Object[] toArray() {
            return columnToArray(0);
        }
        @Override
        public <T> T[] toArray(T[] array) {
            return columnToArray(array, 0);
        }
        @Override
        public boolean equals(Object object) {
            return equalsSet(this, object);
        }
        @Override
        public int hashCode() {
            // Sum of the key hashes with null counted as 0, as the Set hashCode contract requires.
            int h = 0;
            for (int i = colSize() - 1; i >= 0; i--) {
                Object v = colGetValue(i, 0);
                h += v == null ? 0 : v.hashCode();
            }
            return h;
        }
    }

    /**
     * Rows are found by value through colIndexOfValue. There is no equals/hashCode override, so
     * Object identity applies.
     */
    final class ValuesCollection implements Collection<V> {
        @Override
        public boolean add(V object) {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean addAll(Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }
        @Override
        public void clear() {
            colClear();
        }
        @Override
        public boolean contains(Object object) {
            return colIndexOfValue(object) >= 0;
        }
        @Override
        public boolean containsAll(Collection<?> collection) {
            for (Object o : collection) {
                if (!contains(o)) {
                    return false;
                }
            }
            return true;
        }
        @Override
        public boolean isEmpty() {
            return colSize() == 0;
        }
        @Override
        public Iterator<V> iterator() {
            return new ArrayIterator<>(1);
        }
        @Override
        public boolean remove(Object object) {
            // Only the row that colIndexOfValue returns is removed, even if the value appears in
            // several rows.
            int index = colIndexOfValue(object);
            if (index >= 0) {
                colRemove(index);
                return true;
            }
            return false;
        }
        @Override
        public boolean removeAll(Collection<?> collection) {
            boolean result = false;
            // After each removal, i and n are both reduced so the row that moved into slot i is
            // checked next. For values [a,b,b] with {b}: i=1 removes a b and n goes to 2, then i=1
            // again removes the other b and n goes to 1.
            for (int i = 0, n = colSize(); i < n; i++) {
                Object value = colGetValue(i, 1);
                if (collection.contains(value)) {
                    colRemove(i);
                    i--;
                    n--;
                    result = true;
                }
            }
            return result;
        }
        @Override
        public boolean retainAll(Collection<?> collection) {
            boolean result = false;
            // Same index stepping as removeAll, but it removes the rows whose value is absent. An
            // empty collection removes every row.
            for (int i = 0, n = colSize(); i < n; i++) {
                Object value = colGetValue(i, 1);
                if (!collection.contains(value)) {
                    colRemove(i);
                    i--;
                    n--;
                    result = true;
                }
            }
            return result;
        }
        @Override
        public int size() {
            return colSize();
        }
        @Override
        public Object[] toArray() {
            return columnToArray(1);
        }
        @Override
        public <T> T[] toArray(T[] array) {
            return columnToArray(array, 1);
        }
    }
}
