/*
 * Handles the suggestion requests sent on every keystroke. With results, it replaces boardResults,
 * notifies boardAdapter, hides the loading state and shows the suggestion list. With totalPage 0,
 * it empties the list but leaves its visibility unchanged. It also overwrites fragment.pageInfo,
 * the field the full result list's paging reads.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.SearchBoardResult;

import java.util.ArrayList;

class SearchResultCallback implements RequestManager.RequestListener {
	final BoardSearchFragment	fragment;

	SearchResultCallback (BoardSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// PageInfo's class loader must be set before getParcelable can unmarshal it.
		resultData.setClassLoader(PageInfo.class.getClassLoader());
		fragment.pageInfo = resultData.getParcelable("page");
		if (fragment.pageInfo.totalPage > 0) {
			fragment.boardResults.clear();
			ArrayList<SearchBoardResult> datas = resultData
					.getParcelableArrayList("search_board_result");
			fragment.boardResults.clear();
			fragment.boardResults.addAll(datas);
			fragment.boardAdapter.notifyDataSetChanged();
			ViewHelper.setLoadingVisible(fragment.findView(R.id.tips), false);
			fragment.boardListView.setVisibility(View.VISIBLE);
		} else {
			fragment.boardResults.clear();
			fragment.boardAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Errors are ignored, so the suggestion list keeps its previous rows.
	 */
	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
			String message) {

	}
}
