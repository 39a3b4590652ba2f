/*
 * Retry handler for the replies tab's error view. It turns that tab's loading view back on and
 * resends the page-1 replies request for fragment.userId, and the result goes back to the
 * fragment.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

class ReplyRetryListener implements View.OnClickListener {
	final MyActivityFragment fragment;

	ReplyRetryListener(MyActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ViewHelper.setLoadingVisible(fragment.loadingViews[MyActivityFragment.TAB_REPLIES], true);
		BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createRepliesByUserRequest(1, fragment.userId), fragment);
	}
}
