/*
 * Reads the density-scaled paging touch slop, the distance in pixels a touch must travel before it
 * counts as a paging swipe.
 */
package unnamed;

import android.view.ViewConfiguration;

class PagingSlopHelper {

    public static int getPagingTouchSlop(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledPagingTouchSlop();
    }
}
