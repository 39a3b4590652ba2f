/*
 * Casts both arguments to ViewPager.b and orders them ascending by their field b, returning lhs
 * minus rhs; an argument of any other type throws ClassCastException.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import java.util.Comparator;

/**
 * <p>
 * <strong>ViewPagerItem 排序器</strong>
 * </p>
 */
public final class ViewPagerItemComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByPosition((ViewPager.b) obj1, (ViewPager.b) obj2);
    }
    
    public int compareByPosition(ViewPager.b lhs, ViewPager.b rhs) {
        return lhs.b - rhs.b;
    }

}
