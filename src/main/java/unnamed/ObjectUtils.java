package unnamed;

public final class ObjectUtils {
	/**
	 * If a is null, return b is null, otherwise return a.equals(b).
	 */
	public static boolean objectsEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
