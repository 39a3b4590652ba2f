package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * Bottom-of-list handler for favourite threads. It requests nextPage while pages remain; otherwise
 * it refreshes the footer with the end-of-list hint.
 */
class FavoriteLoadMoreListener implements View.OnClickListener {
	final MyActivityFragment fragment;

	FavoriteLoadMoreListener(MyActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.favoritePage != null && fragment.favoritePage.currPage < fragment.favoritePage.totalPage)
			BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createFavoriteTopicsByUserRequest(fragment.favoritePage.nextPage), fragment);
		else
			fragment.updateFooter(MyActivityFragment.TAB_FAVORITES, fragment.favoritePage, "你就收藏了这么多帖╭(╯3╰)╮");
	}
}
