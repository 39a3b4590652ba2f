/*
 * Holds an ItemInfo pair of value and label strings, plus a static findItem lookup by integer id.
 */
package unnamed;

public class ItemLookup {
    public class ItemInfo {
        public String value;
        public String label;
    }

    public static ItemInfo findItem(int id) {
        return null;
    }
}
