/*
 * Retry handler for the favorites tab's error view. It turns that tab's loading view back on
 * through ViewHelper and resends the first-page favorites request, with the fragment as the
 * listener that receives the result.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

class FavoriteRetryListener implements View.OnClickListener {
	final MyActivityFragment fragment;

	FavoriteRetryListener(MyActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ViewHelper.setLoadingVisible(fragment.loadingViews[MyActivityFragment.TAB_FAVORITES], true);
		BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createFavoriteTopicsByUserRequest(1), fragment);
	}
}
