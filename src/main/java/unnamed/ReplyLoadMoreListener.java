/*
 * Bottom-of-list listener for the replies tab. While repliesPage shows the current page below the
 * total, it requests repliesPage.nextPage for fragment.userId. Otherwise, even before any page has
 * arrived, it refreshes the footer with an end-of-list hint chosen by isSelf.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

class ReplyLoadMoreListener implements View.OnClickListener {
	final MyActivityFragment fragment;

	ReplyLoadMoreListener(MyActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.repliesPage != null && fragment.repliesPage.currPage < fragment.repliesPage.totalPage)
			BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createRepliesByUserRequest(fragment.repliesPage.nextPage, fragment.userId), fragment);
		else if (fragment.isSelf)
			fragment.updateFooter(MyActivityFragment.TAB_REPLIES, fragment.repliesPage, "你就回复了这么多帖╭(╯3╰)╮");
		else
			fragment.updateFooter(MyActivityFragment.TAB_REPLIES, fragment.repliesPage, "TA就回复了这么多帖╭(╯3╰)╮");
	}
}
