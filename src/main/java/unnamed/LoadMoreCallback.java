/*
 * Receives later pages of a board search started by requestResultPage. On success it stores the
 * new pageInfo, which decides the next request, appends the items to the shared postResults and
 * notifies resultAdapter. Every path ends with onBottomComplete on the result list.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.SearchBoardResult;

import java.util.ArrayList;

class LoadMoreCallback implements RequestManager.RequestListener {
	final BoardSearchFragment	fragment;

	LoadMoreCallback (BoardSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		resultData.setClassLoader(PageInfo.class.getClassLoader());
		resultData.getString("data");
		fragment.pageInfo = resultData.getParcelable("page");
		ArrayList<SearchBoardResult> datas = resultData
				.getParcelableArrayList("search_board_result");
		// Appends rather than replaces, unlike the fragment's first-page handler.
		fragment.postResults.addAll(datas);
		fragment.resultAdapter.notifyDataSetChanged();
		fragment.resultListView.onBottomComplete();
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
			String message) {
		// Rate-limit codes show a toast, drop the loading state and keep the result state visible.
		// Other errors show a generic failure toast.
		if (statusCode >= 5001001
				&& statusCode <= 5001999) {
			BrivoViaClientApplication.getAppInstance().showToast("搜索太频繁啦");
			ViewHelper.setLoadingVisible(fragment.findView(R.id.tips), false);
			fragment.showBoardResults();
			fragment.resultListView.onBottomComplete();
		} else {
			BrivoViaClientApplication.getAppInstance().showToast("获取数据失败");
			fragment.resultListView.onBottomComplete();
		}
	}
}
