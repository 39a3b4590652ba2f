/*
 * Contract for a game selection screen: building the submit and recommend-list requests, setup,
 * showing the confirm dialog, and providing category tip texts.
 */
package unnamed;

import android.content.Context;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import java.util.HashMap;

public interface GameSelectContract {
    Request getSubmitSelectedRequest(String itemCountMax);

    void init();

    Request getRecommendListRequest();

    void showConfirmDialog(Context context, ConfirmDialog2.ConfirmCallback callback, SelectableListAdapter adapter);

    HashMap<String, String> getCategoryTipsMap();

}
