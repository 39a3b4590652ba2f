/*
 * Bottom-of-list listener for the threads tab. While threadsPage shows the current page below the
 * total, it requests threadsPage.nextPage for fragment.userId. Otherwise, even before any page has
 * arrived, it refreshes the footer with an end-of-list hint chosen by isSelf.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

class ThreadLoadMoreListener implements View.OnClickListener {
	final MyActivityFragment fragment;

	ThreadLoadMoreListener(MyActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.threadsPage != null && fragment.threadsPage.currPage < fragment.threadsPage.totalPage)
			BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createTopicsByUserRequest(fragment.threadsPage.nextPage, fragment.userId), fragment);
		else if (fragment.isSelf)
			fragment.updateFooter(MyActivityFragment.TAB_THREADS, fragment.threadsPage, "你就发了这么多帖╭(╯3╰)╮");
		else
			fragment.updateFooter(MyActivityFragment.TAB_THREADS, fragment.threadsPage, "TA就发了这么多帖╭(╯3╰)╮");
	}
}
