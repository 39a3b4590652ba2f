/*
 * Logs a stat event for a tapped favorite thread, then asks the owning fragment to open that
 * thread.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.model.parcel.forum.MyFavoriteThread;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final MyActivityFragment owner;
    FavoriteItemClickListener(MyActivityFragment owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatManager.getInstance().addStatWithAllValues(
                "detail_activitie","wdtz_sc","","");
        // Position indexes favoriteThreads directly, so the list must be in adapter order. -1
        // fills the slot where reply taps pass a post id. The fallback URL is favoriteUrlPrefix
        // followed by the tid.
        owner.openThreadOrUrl(owner.favoriteThreads.get(position).special,
                owner.favoriteThreads.get(position).tid, -1,
                owner.favoriteUrlPrefix + owner.favoriteThreads.get(position).tid);
    }
}
