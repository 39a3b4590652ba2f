/*
 * Copies a slice of an array into a new array of the same runtime component type, padding with
 * nulls when end runs past the original length.
 */
package unnamed;

import java.lang.reflect.Array;

public class ArrayUtils {
    @SuppressWarnings("unchecked")
    public static <T>T[] copyOfRange (T[] original, int start, int end) {
        int originalLength = original.length;
        if (start > end) {
            throw new IllegalArgumentException();
        }
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int resultLength = end - start;
        // Example: length 5, start 3, end 7 gives a 4-slot result; only 2 elements are copied and
        // slots 2 and 3 stay null.
        int copyLength = Math.min(resultLength, originalLength - start);
        // Reflection keeps the runtime component type, so a String[] input yields a String[]
        // result rather than an Object[].
        T[] result = (T[]) Array.newInstance(original.getClass().getComponentType(), resultLength);
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }
}
