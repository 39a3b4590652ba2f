/*
 * Finishes a group search started by GroupSearchFragment. Both outcomes first dismiss the loading
 * dialog. A finished request opens the group page, shows a not-found message or reveals the error
 * view, depending on the bundle's code; a request error shows a toast instead.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * Search callback
 */
class GroupSearchCallback implements RequestManager.RequestListener {
	final LoadingDialog dialog;
	final GroupSearchFragment fragment;
	final long groupId;

	GroupSearchCallback(
			GroupSearchFragment groupSearchFragment,
			LoadingDialog dialog, long groupId) {
		this.fragment=groupSearchFragment;
		this.dialog=dialog;
		this.groupId=groupId;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		dialog.dismiss();
		// getLong gives 0 when the bundle has no code, and 0 falls to the last branch.
		long code = resultData.getLong("code");
		if (code == 2000000) {
			StatManager.getInstance().statAction("pg_imgrpidx`imczq_yjg``");
			GroupHomeFragment.openGroupPage(fragment, 0L, groupId, 1);
		} else if (code == 5004245) {
			fragment.errorView.setTextColor(fragment.getResources().getColor(R.color.im_search_error));
			fragment.errorView.setText(R.string.im_group_not_found);
			fragment.errorView.setVisibility(View.VISIBLE);
		} else {
			// Only visibility changes here, so the view keeps whatever text and color it already
			// had, including a not-found text left by an earlier search.
			fragment.errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {
		dialog.dismiss();
		String msg = ErrorMessages.resolveMessage(statusCode, message);
		if (!TextUtils.isEmpty(msg)) {
			BrivoViaClientApplication.getAppInstance().showToastWithDuration(
					msg, R.drawable.toast_icon_error);
		}
	}
}
