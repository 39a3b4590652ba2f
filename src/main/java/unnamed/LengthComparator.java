/*
 * Comparator that orders strings by length, shorter first; "ab" against "abc" gives -1 and equal
 * lengths give 0.
 */
package unnamed;

import java.util.Comparator;

class LengthComparator implements Comparator {
    final GameSearchFragment.SearchAdapter owner;

    LengthComparator(GameSearchFragment.SearchAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareLength((String) object1, (String) object2);
    }

    public int compareLength(String a, String b) {
        return a.length() < b.length() ? -1 : (a.length() > b.length() ? 1 : 0);
    }
}
