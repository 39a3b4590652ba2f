/*
 * Opens a tapped search result and records a statistic with the fragment's gameId. Items whose
 * special value is 0 open through ForumNotifyHandler by tid. Other items open their URL-decoded
 * threadUrl as a "forum" page, and nothing opens when that URL is empty. Any exception is logged,
 * not thrown.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.net.URLDecoder;

import org.json.JSONObject;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment owner;
    ResultItemClickListener(SearchFragment fragment_wb) {
        this.owner = fragment_wb;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            SearchFragment.ThreadItem ti = owner.threads.get(position);
            if (ti.getSpecial() == 0) {
                ForumNotifyHandler.getInstance().openThread(ti.getTid());
            } else if (!TextUtils.isEmpty(ti.getThreadUrl())) {
                JsonUtils.switchToPage("forum", (JSONObject)null, URLDecoder.decode(ti.getThreadUrl()).toString());
            }
            // The statistic is recorded even when nothing opened, as with a special item that has
            // an empty URL.
            StatManager.getInstance().addStatWithAllValues("detail_activitie", "tzssjg_all", owner.gameId + "", "");
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
