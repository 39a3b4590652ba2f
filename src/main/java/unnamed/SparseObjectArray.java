package unnamed;

/**
 * Keys and values are parallel arrays. Slots holding DELETED_MARKER are dropped by compact()
 * before any index-based read, so indexes count only live entries.
 */
public class SparseObjectArray<E> implements Cloneable {

	/**
	 * A private sentinel that no caller value can equal, so a stored null still counts as a live
	 * entry.
	 */
	private static final Object DELETED_MARKER = new Object();

	private int[] keys;
	private Object[] values;
	private int size;
	private boolean garbage = false;

	/**
	 * Creates a new SparseObjectArray containing no mappings.
	 */
	public SparseObjectArray() {
		this(10);
	}

	/**
	 * Creates a new SparseObjectArray containing no mappings that will not
	 * require any additional memory allocation to store the specified number of
	 * mappings.
	 */
	public SparseObjectArray(int initialCapacity) {
		// A zero capacity shares the empty arrays. Otherwise the capacity passes through
		// idealIntArraySize before allocation.
		if (initialCapacity == 0) {
			keys = ArrayHelpers.EMPTY_INTS;
			values = ArrayHelpers.EMPTY_OBJECTS;
		} else {
			int array_size = ArrayHelpers.idealIntArraySize(initialCapacity);
			keys = new int[array_size];
			values = new Object[array_size];
		}
		size = 0;
	}

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Returns a copy with its own key and value arrays, or null if cloning
	 * fails.
	 */
	public SparseObjectArray<E> copy() {
		SparseObjectArray<E> clone = null;
		try {
			// super.clone copies fields shallowly, so both arrays are cloned to let the copy
			// change independently. The stored values themselves stay shared.
			clone = (SparseObjectArray<E>) super.clone();
			clone.keys = keys.clone();
			clone.values = values.clone();
		} catch (CloneNotSupportedException cnse) {
			/* ignore */
		}
		return clone;
	}

	/**
	 * Moves the live entries to the front of the arrays, dropping deleted ones.
	 */
	private void compact() {
		int n = size;
		int[] keys = this.keys;
		Object[] values = this.values;

		// o is the next write slot and never exceeds i, so entries only move toward the front.
		// Values [A, DEL, B] with size 3 become [A, B, null] with size 2.
		int o = 0;
		for (int i = 0; i < n; i++) {
			Object val = values[i];

			if (val != DELETED_MARKER) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
					// The vacated slot is nulled so it keeps no reference to a moved value.
					values[i] = null;
				}

				o++;
			}
		}

		garbage = false;
		size = o;
	}

	/**
	 * Returns the number of key-value mappings that this SparseObjectArray
	 * currently stores.
	 */
	public int size() {

		if (garbage) {
			compact();

		}

		return size;
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns the key
	 * from the <code>index</code>th key-value mapping that this
	 * SparseObjectArray stores.
	 */
	public int keyAt(int index) {
		// Compacts first so the index refers to live entries only.
		if (garbage) {
			compact();
		}

		return keys[index];
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns the value
	 * from the <code>index</code>th key-value mapping that this
	 * SparseObjectArray stores.
	 */
	@SuppressWarnings("unchecked")
	public E valueAt(int index) {
		if (garbage) {
			compact();
		}

		return (E) values[index];
	}

	/**
	 * Removes all key-value mappings from this SparseObjectArray.
	 */
	public void clear() {
		int n = size;
		Object[] values = this.values;

		// Only values are nulled; the keys left behind are unreachable once size is 0.
		for (int i = 0; i < n; i++) {
			values[i] = null;
		}

		size = 0;
		garbage = false;
	}

	/**
	 * Returns a string representation of this SparseObjectArray: the
	 * key-value mappings written as key=value, separated by commas and space
	 * characters and surrounded by curly braces. An empty array yields the
	 * string <code>"{}"</code>.
	 */
	public String toString() {
		// size() compacts first, so the loop below runs only over live entries.
		if (size() <= 0) {
			return "{}";
		}

		// 28 characters per entry is only the initial buffer size; the builder grows as needed.
		StringBuilder buffer = new StringBuilder(size * 28);
		buffer.append('{');
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			int key = keyAt(i);
			buffer.append(key);
			buffer.append('=');
			Object value = valueAt(i);
			// A self-reference prints as "(this Map)", because appending it would recurse into
			// this toString.
			if (value != this) {
				buffer.append(value);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}
}
