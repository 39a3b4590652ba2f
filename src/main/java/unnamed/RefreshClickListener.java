/*
 * Shows the threads tab's loading view, then requests page 1 of the user's topics with the
 * fragment as handler, so each click restarts from the first page.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

class RefreshClickListener implements View.OnClickListener {
    final MyActivityFragment owner;
    RefreshClickListener(MyActivityFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        ViewHelper.setLoadingVisible(owner.loadingViews[MyActivityFragment.TAB_THREADS], true);
        BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(
                ApiRequestFactory.createTopicsByUserRequest(1, owner.userId), owner);
    }
}
