/*
 * Installs a freshly loaded favorites list on the main thread with a new adapter and empty check
 * flags. It shows or hides the empty view and the edit button depending on whether the list is
 * empty.
 */
package unnamed;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

class FavoriteUpdater implements Runnable
{
    final FavoriteLoader loader;
    final List items;
    
    FavoriteUpdater(final FavoriteLoader loader, final List items) {
        this.loader = loader;
        this.items = items;
    }
    
    @Override
    public void run() {
        // A new adapter is made for each load, and items2 is replaced before the list view asks
        // the adapter for rows.
        this.loader.fragment.adapter = this.loader.fragment.new FavoriteAdapter();
        this.loader.fragment.items2 = this.items;
        this.loader.fragment.listView.setAdapter(this.loader.fragment.adapter);
        // The check flags start empty, with capacity only, and getView and setAllChecked grow
        // them. Earlier selections therefore never carry over to the new list.
        this.loader.fragment.checkedStates = new ArrayList<Boolean>(this.items.size());
        this.loader.fragment.adapter.notifyDataSetChanged();
        // An empty list also forces edit mode off and animates the footer.
        if (this.loader.fragment.items2.size() == 0) {
            this.loader.fragment.emptyView.setVisibility(View.VISIBLE);
            this.loader.fragment.editButton.setVisibility(View.GONE);
            this.loader.fragment.editMode = false;
            this.loader.fragment.footerView.startAnimation(JsonUtils2.createAnimation());
        }
        else {
            this.loader.fragment.emptyView.setVisibility(View.GONE);
            this.loader.fragment.editButton.setVisibility(View.VISIBLE);
        }
    }
}
