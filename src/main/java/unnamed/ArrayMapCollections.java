/*
 * Adapts an ArrayMap to the MapCollections view base by forwarding each col* hook to the map's own
 * fields and methods, so the key, value and entry views read and change the backing map directly.
 */
package unnamed;

import java.util.Map;

class ArrayMapCollections<K,V> extends MapCollections<K,V> {
    final ArrayMap<K,V> map;

    ArrayMapCollections(ArrayMap<K,V> map) {
        this.map = map;
    }

    @Override
    protected int colGetSize() {
        return map.mSize;
    }

    @Override
    protected Object colGetEntry(int index, int offset) {
        // Keys and values sit interleaved in mArray, with entry i's key at 2i and its value at
        // 2i+1; for example, index 3 with offset 1 reads slot 7.
        return map.mArray[(index<<1) + offset];
    }
    
    @Override
    protected int colIndexOfKey(Object key) {
        return map.indexOfKey(key);
    }

    @Override
    protected int colIndexOfValue(Object value) {
        return map.indexOfValue(value);
    }

    @Override
    protected Map<K, V> colGetMap() {
        return map;
    }

    @Override
    protected void colPut(K key, V value) {
        map.put(key, value);
    }

    @Override
    protected V colSetValue(int index, V value) {
        return map.setValueAt(index, value);
    }

    @Override
    protected void colRemoveAt(int index) {
        map.removeAt(index);
    }

    @Override
    protected void colClear() {
        map.clear();
    }
}
