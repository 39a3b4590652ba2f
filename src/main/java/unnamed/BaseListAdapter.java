/*
 * Base adapter for list views that holds a list of items and the context its subclasses use;
 * subclasses supply getView. The constructor and setItems never store a null list, and each
 * replacement triggers a view refresh.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> items = null;

    private Context context = null;

    public BaseListAdapter(List<T> items, Context context) {
        setItems(items);
        setContext(context);
    }

    /**
     * @return the items
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * @param items Items list
     */
    public void setItems(List<T> items) {
        // A null list is replaced by an empty one, so getItems and subclasses can iterate without
        // a null check.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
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
        // Positions out of range, including negatives, return null instead of throwing.
        return position < getCount() && position >= 0 ? items.get(position) : null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so an item's id changes when items are inserted or
        // removed before it.
        return position;
    }
}
