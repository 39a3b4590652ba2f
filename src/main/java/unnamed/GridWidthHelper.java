/*
 * Sets a view's width from a base dimension plus one margin step for each column beyond two, with
 * columns capped at nine; each started group of ten columns past nine adds one more step.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class GridWidthHelper {

    public static void setGridWidth(View grid, int numColumns) {
        Resources resources = grid.getContext().getResources();
        int itemSize = resources.getDimensionPixelSize(R.dimen.im_chat_item_width);
        if (numColumns > 2) {
            int itemHorizontalSpace = resources.getDimensionPixelSize(R.dimen.im_chat_item_margin);
            int rows = 0;
            if (numColumns > 9) {
                rows = numColumns - 9;
                numColumns -= rows;
            }
            // E.g. numColumns 25: rows becomes 16 and numColumns 9, adding 7 steps here and 2
            // below (16 / 10 plus one for the remainder), 9 in total. numColumns 5 adds 3 steps,
            // and 2 or fewer keep the base width.
            itemSize += (numColumns - 2) * itemHorizontalSpace;
            if (rows > 0) {
                if (rows > 10) {
                    itemSize += (rows / 10) * itemHorizontalSpace;
                    if (rows % 10 > 0) {
                        itemSize += itemHorizontalSpace;
                    }
                } else {
                    itemSize += itemHorizontalSpace;
                }
            }

        }


        // The view must already have layout params, because they are changed in place and set
        // back.
        ViewGroup.LayoutParams layoutParams = grid.getLayoutParams();
        layoutParams.width = itemSize;
        grid.setLayoutParams(layoutParams);
    }

}
