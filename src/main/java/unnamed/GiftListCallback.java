/*
 * Turns a finished gift-list request into a paged result. It first records the reply's page info
 * on the owning GiftListLoader, then hands the gift list to the caller's callback. On error, only
 * the code and message are passed on.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;

import java.util.ArrayList;

class GiftListCallback implements RequestManager.RequestListener {

    final GuildGiftRequests.GiftListLoader loader;
    final RequestCallback callback;

    GiftListCallback(GuildGiftRequests.GiftListLoader loader, RequestCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(Request request, Bundle data) {
        // The class loader must be set before Parcelables are read from the Bundle, or the gift
        // and page classes cannot be rebuilt from it.
        data.setClassLoader(GuildGiftInfo.class.getClassLoader());

        PageInfo pageInfo = data.getParcelable("page");
        // The page info is stored before the callback runs, so the loader's hasMore and
        // isFirstPage already reflect this page inside onSuccess.
        loader.setPageInfo(pageInfo);

        ArrayList<GuildGiftInfo> list = data.getParcelableArrayList("list");
        // The list is null when the Bundle has no "list" entry, and the callback gets that null
        // unchanged.
        callback.onSuccess(list);
    }

    @Override
    public void onRequestError(Request request, Bundle data, int errCode, int assistErrCode, String errMsg) {
        // The assist error code and the error Bundle are dropped.
        callback.onFailure(errCode, errMsg);
    }
}
