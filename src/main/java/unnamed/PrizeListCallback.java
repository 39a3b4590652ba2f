/*
 * Delivers a prize-list page load. It copies the reply's page info into the PrizeListLoader's own
 * field and its base paging state, then passes the list of PrizeInfo to the callback. Errors
 * forward only the code and message.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;
import cn.brivovia.guild.biz.gift.model.parcel.PrizeInfo;

import java.util.ArrayList;

class PrizeListCallback implements RequestManager.RequestListener {

    final GuildGiftRequests.PrizeListLoader loader;
    final RequestCallback callback;

    PrizeListCallback(GuildGiftRequests.PrizeListLoader loader, RequestCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(Request request, Bundle data) {
        // The class loader is taken from GuildGiftInfo and has to be set before the page and
        // PrizeInfo entries are unparceled.
        data.setClassLoader(GuildGiftInfo.class.getClassLoader());
        loader.pageInfo = data.getParcelable("page");
        // Both copies of page info are updated before the callback, so paging checks inside
        // onSuccess see this page.
        loader.setPageInfo(loader.pageInfo);

        ArrayList<PrizeInfo> list = data.getParcelableArrayList("list");
        // The list is null if the result holds no "list" entry.
        callback.onSuccess(list);
    }

    @Override
    public void onRequestError(Request request, Bundle data, int errCode, int assistErrCode, String errMsg) {
        callback.onFailure(errCode, errMsg);
    }
}
