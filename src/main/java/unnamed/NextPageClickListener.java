/*
 * On click, requests the next page of favorite topics with the fragment as response handler; once
 * no page is left, it has the fragment show an end message in the favorites footer.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

class NextPageClickListener implements View.OnClickListener {
    final MyActivityFragment owner;
    NextPageClickListener(MyActivityFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        // Null page info goes to the else branch, and so does currPage 3 of totalPage 3, where no
        // request is sent.
        if (owner.favoritePage != null && owner.favoritePage.currPage < owner.favoritePage.totalPage) {
            BrivoViaClientApplication.getAppInstance().getRequestManager()
                    .sendRequest(ApiRequestFactory.createFavoriteTopicsByUserRequest(owner.favoritePage.nextPage), owner);
        } else {
            owner.updateFooter(MyActivityFragment.TAB_FAVORITES, owner.favoritePage,
                    "你就收藏了这么多帖╭(╯3╰)╮");
        }
    }
}
