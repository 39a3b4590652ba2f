package unnamed;

import android.view.View;

/**
 * <p>
 * Listener interfaces for the checkable items of a list adapter.
 * </p>
 */
public interface Selectable2 {

    /**
     * Called when an item is toggled. In single choice mode the flag is the new
     * checked state of the item; in multiple choice mode it is the inverse of the
     * new checked state.
     */
    interface OnItemCheckListener {
        /**
         * @param view     Check view
         * @param position Item position
         * @param checked  Checked flag
         */
        void onItemChecked(View view, int position, boolean checked);
    }

    /**
     * <p>
     * Invoked only in multiple choice mode when the adapter has reached its max
     * count of checked items.
     * </p>
     */
    interface OnCheckLimitListener extends OnItemCheckListener {
        /**
         * @param position Limit position
         */
        void onCheckLimitReached(int position);
    }
}
