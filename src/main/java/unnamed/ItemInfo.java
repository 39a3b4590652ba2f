/*
 * Plain holder for a key, a display label and a count, all public and mutable.
 */
package unnamed;

public class ItemInfo {
	public String key;
	public String label;
	public int count;
}
