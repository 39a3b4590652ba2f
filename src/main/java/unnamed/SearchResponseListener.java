/*
 * Receives responses for pages after the first, which SearchFragment.loadPage requests. It
 * replaces the fragment's pageInfo and appends the parsed threads to the shared list, so earlier
 * pages stay on screen. In every outcome it notifies the adapter and calls onBottomComplete on the
 * list.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResponseListener implements RequestManager.RequestListener {
    final SearchFragment owner;

    SearchResponseListener(SearchFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        String data = resultData.getString("data");
        String pageData = resultData.getString("page");
        Object threadList = null;
        try {
            // pageInfo is replaced before the thread data is parsed, so it advances even if "data"
            // then fails to parse.
            owner.pageInfo = PageInfo.parse(new JSONObject(pageData));
            JSONObject dataJson = new JSONObject(data);
            threadList = dataJson.get("threadlist");
            if (threadList != null && threadList instanceof JSONObject) {
                owner.threads.addAll(owner.parseThreadList((JSONObject) threadList));
            } else if (threadList != null && threadList instanceof JSONArray) {
                owner.threads.addAll(owner.parseThreadList((JSONArray) threadList));
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        // Runs after a parse failure as well, so any items appended before the error appear on
        // screen.
        owner.threadAdapter.notifyDataSetChanged();
        owner.threadListView.onBottomComplete();
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (statusCode >= 5001001 && statusCode <= 5001999) {
            BrivoViaClientApplication.getAppInstance().showToast("搜索太频繁啦");
            ViewHelper.setLoadingVisible(owner.findView(R.id.real_loading_view), false);
            owner.showResultView();
            owner.threadListView.onBottomComplete();
        } else {

            BrivoViaClientApplication.getAppInstance().showToast("获取数据失败");
            owner.threadListView.onBottomComplete();
        }
    }
}
