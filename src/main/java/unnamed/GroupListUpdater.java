/*
 * Runs on the UI thread to install the loaded notification list in the fragment, toggle its empty
 * view and refresh the adapter.
 */
package unnamed;

import android.view.View;

import java.util.List;

class GroupListUpdater implements Runnable {
    final GroupListLoader loader;
    final List list;

    GroupListUpdater(GroupListLoader loader, List list) {
        this.loader = loader;
        this.list = list;
    }

    @Override
    public void run() {
        // The adapter reads fragment.notifications directly, so replacing this field is what makes
        // the loaded rows appear.
        loader.fragment.notifications = list;
        // The empty view shows for both a null and an empty result.
        if (loader.fragment.notifications == null || loader.fragment.notifications.size() == 0) {
            loader.fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            loader.fragment.emptyView.setVisibility(View.GONE);
        }
        loader.fragment.adapter.notifyDataSetChanged();
    }
}
