package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Base list adapter that keeps the checked state of its items. Two modes are
 * supported:
 * </p>
 * <ol>
 * <li>Single choice (mode 1, the default): only one item can be checked
 * <li>Multiple choice: up to {@link #setMaxCount(int)} items can be checked
 * </ol>
 * <p>
 * Subclasses create the item views and call {@link #toggle(int, View)} on clicks;
 * a {@link OnItemCheckListener} can be set to listen on those events.
 * </p>
 */
public abstract class SelectableListAdapter<T> extends BaseAdapter implements
        Selectable2 {

    /**
     * Maximum number of items that may be checked in multiple choice mode.
     */
    private int maxCount = 1;

    private List<T> items = null;

    private Context context = null;

    private Selectable2.OnItemCheckListener listener = null;

    /**
     * Choice mode, 1 means single choice.
     */
    private int choiceMode = 1;

    /**
     * Number of checked items. Single choice sets it to 1 on selection.
     */
    private int checkedCount = 0;

    /**
     * -1 means no single-choice selection.
     */
    private int singleSelectedPosition = -1;
    private long singleSelectedId = -1L;

    /**
     * One entry per item, 1 for true and 0 for false. Indices line up with items.
     */
    private Byte[] checkStates;

    private Byte[] selectableStates;

    /**
     * @param context Context
     */
    public SelectableListAdapter(Context context) {
        setContext(context);
    }

    /**
     * @param items Items
     */
    private void resetStates(List<T> items) {
        // Leaves every item unchecked and selectable and clears the single selection.
        int size = sizeOf(items);

        checkStates = new Byte[size];
        selectableStates = new Byte[size];

        for (int i = 0; i < size; i++) {
            checkStates[i] = toByte(false); // 0
            selectableStates[i] = toByte(true); // 1
        }

        singleSelectedPosition = -1;
    }

    private int sizeOf(List<T> items) {
        return items == null ? 0 : items.size();
    }

    /**
     * @return the items
     */
    public List<T> getItems() {
        return items;

    }

    /**
     * @param items Items
     */
    public void setItems(List items) {
        // Single choice always starts from fresh states. Multiple choice keeps old states only
        // when both lists are non-empty and the new list is at least as long as the state arrays.
        if (isSingleChoice()) {
            resetStates(items);
            setMaxCount(1);// only one available for single mode

        } else if (getItems() != null && items != null && getCount() != 0
                && sizeOf(items) != 0 && checkStates.length <= sizeOf(items)) {

            // Keep last states
            Byte[] chkState2 = checkStates;
            Byte[] selState2 = selectableStates;

            // Reset new states to clear each state
            resetStates(items);

            // Copy last states to current copy
            if (chkState2.length <= checkStates.length) {

                // Copies every old entry. Old 5 and new 7 copies 5. Old 3 and new 10 copies 3.
                // Equal lengths copy all.
                int newItems = chkState2.length;

                System.arraycopy(chkState2, 0, checkStates, 0, newItems);
                System.arraycopy(selState2, 0, selectableStates, 0, newItems);

            }

        } else {
            resetStates(items);
        }

        // A null list is stored as an empty list.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    /**
     * The max count of items that may be checked, 1 by default.
     *
     * @return the maxCount
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * The max count of items that may be checked; ignored in single choice mode.
     *
     * @param maxCount Max count
     */
    public void setMaxCount(int maxCount) {

        if (!isSingleChoice()) {
            this.maxCount = maxCount;
        }

    }

    /**
     * @param listener Listener
     */
    public void setListener(Selectable2.OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the choice mode, 1 means single choice.
     *
     * @param mode Mode
     */
    public void setChoiceMode(int mode) {
        this.choiceMode = mode;
    }

    /**
     * @param position Item position
     */
    public void setSingleSelectedPosition(int position) {
        this.singleSelectedPosition = position;
    }

    /**
     * @return the position of the item whose hash code matches the selected id,
     *         or -1
     */
    public int getSingleSelectedPosition() {
        // The matching item's hashCode equals that of the decimal string of singleSelectedId, e.g.
        // id 42 matches "42".hashCode(). The first match wins. Returns -1 when there is no match
        // or in multiple choice.
        int position = -1;
        if (isSingleChoice()) {
            int hashCode = String.valueOf(singleSelectedId).hashCode();
            for (T item : getItems()) {
                if (hashCode == item.hashCode()) {
                    // indexOf uses equals, so among equal items the first one's index is returned.
                    position = getItems().indexOf(item);
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Ignored in multiple choice. Stores the id and resolves the position the same way as above,
     * -1 when nothing matches.
     */
    public void setSingleSelectedId(long itemId) {
        if (isSingleChoice()) {
            int position = -1;
            singleSelectedId = itemId;
            int hashCode = String.valueOf(itemId).hashCode();
            for (T item : getItems()) {
                if (hashCode == item.hashCode()) {
                    position = getItems().indexOf(item);
                    break;
                }
            }
            setSingleSelectedPosition(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Loops to getCount, so the state arrays must be at least as long as the items.
     */
    public void clearSelection() {
        for (int i = 0; i < getCount(); i++) {
            if (!isSingleChoice()) {
                checkStates[i] = toByte(false);
            }
            selectableStates[i] = toByte(true);
        }
        singleSelectedPosition = -1;
        checkedCount = 0;
    }

    /**
     * <p>
     * Change the select states of current position's item, if current position
     * has been selected before, then reverse it to unselect, otherwise select
     * this item, and notify the listener.
     * </p>
     *
     * @param position Item position
     * @param view     View
     */
    public void toggle(int position, View view) {
        // Flips the current state. setChecked may still refuse it.
        if (isChecked(position)) {
            setChecked(position, false);
        } else {
            setChecked(position, true);
        }

        if (listener != null) {
            if (isSingleChoice()) {
                listener.onItemChecked(view, position, isChecked(position));
            } else {
                // Multiple choice reports the inverse of the new state, as Selectable2 documents.
                listener.onItemChecked(view, position, isChecked(position) ? false : true);
            }
        }

        // Notifies even when the change was refused.
        this.notifyDataSetChanged();
    }

    /**
     * @return the checkedCount
     */
    public int getCheckedCount() {
        return checkedCount;
    }

    public boolean isSingleItemChecked() {
        // Always false in multiple choice. False when nothing is selected.
        return isSingleChoice() && (singleSelectedPosition != -1);
    }

    /**
     * @return The selected item in single choice mode
     */
    public Object getSelectedItem() {
        // Returns null when the position is -1 or out of range, through getItem's range check.
        return getItem(singleSelectedPosition);
    }

    /**
     * <p>
     * Get selected items list
     * </p>
     *
     * @return the selectedItems
     */
    public List<?> getSelectedItems() {

        // Returns null rather than an empty list when the count is zero or below.
        if (checkedCount <= 0) {
            return null;
        } else {

            // In single choice mode, selected only one
            if (!isSingleChoice()) {

                List<T> selectedItems = new ArrayList<T>();

                int itemNum = 0;
                // Scans in order and stops once checkedCount items are collected.
                for (int i = 0; i < checkStates.length; i++) {

                    if (toBoolean(checkStates[i])) {

                        selectedItems.add(getItems().get(i));
                        itemNum++;

                        // If found enough
                        if (checkedCount == itemNum) {
                            break;
                        }
                    }
                }

                return selectedItems;

            } else if (-1 == singleSelectedPosition) {
                return null;
            } else {

                List<T> selectedItems = new ArrayList<T>();
                selectedItems.add(getItems().get(singleSelectedPosition));

                return selectedItems;
            }
        }
    }

    /**
     * False for positions outside the items or beyond the state array.
     */
    public boolean isSelectable(int position) {
        boolean canSelected = false;

        if (position < getCount() && position >= 0) {

            if (selectableStates != null && position >= selectableStates.length) {
                canSelected = false;
            } else {
                canSelected = toBoolean(selectableStates[position]);
            }

        }

        return canSelected;
    }

    /**
     * @param position Position
     * @return the isChecked
     */
    public boolean isChecked(int position) {
        // Multiple choice reads the check array, so the position must be within it.
        if (isSingleChoice()) {
            return singleSelectedPosition == position;
        } else {
            return toBoolean(checkStates[position]);
        }
    }

    /**
     * @return Whether the adapter is in single choice mode
     */
    public boolean isSingleChoice() {
        return choiceMode == 1;
    }

    /**
     * <p>
     * Inner method to set item select status.
     * </p>
     *
     * @param position Position
     * @param selected Is select
     */
    public void setChecked(int position, boolean selected) {

        // Does nothing for unselectable positions.
        if (isSelectable(position)) {

            if (isSingleChoice()) {

                // Only remember true
                if (selected) {

                    // Only selecting moves the single selection, so toggling a checked item in
                    // single choice leaves it checked.
                    singleSelectedPosition = position;
                    checkedCount = 1;
                }

            } else {

                // Aleady arrived the limit of selectable count
                if (checkedCount >= maxCount && selected) {

                    // When select reach max count, notify listener to handling it.
                    if (listener != null && (listener instanceof OnCheckLimitListener)) {
                        ((OnCheckLimitListener) listener).onCheckLimitReached(position);
                    }

                    // At the limit the check is refused, and no change notification follows.
                    // Unchecking is always allowed.
                    return;

                } else {
                    if (selected) {
                        checkedCount++;
                    } else {
                        checkedCount--;
                    }

                    checkStates[position] = toByte(selected);

                }
            }

            notifyDataSetChanged();
        }

    }

    /**
     * @param state State number
     * @return The boolean format of the byte
     */
    private Boolean toBoolean(byte state) {
        // Any value other than 1 reads as false.
        return state == 1 ? true : false;
    }

    /**
     * @param state State number
     * @return The byte format of the boolean value true -> 1 false -> 0
     */
    private Byte toByte(boolean state) {
        return state ? (byte) 1 : (byte) 0;
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public T getItem(int position) {
        return position < getCount() && position >= 0 ? items.get(position) : null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
