package unnamed;

import android.widget.BaseAdapter;

/**
 * A list adapter whose rows report an action on their item to a listener.
 */
public abstract class ItemActionAdapter extends BaseAdapter {

    public interface OnItemActionListener<T> {
        void onSecondaryAction(T object);
    }
}
