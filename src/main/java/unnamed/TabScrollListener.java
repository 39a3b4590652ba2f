/*
 * Keeps the role popup's more arrow in step with its option list. The arrow shows while the list's
 * last option is off screen and hides once that option is the last visible item; only scrolling
 * updates it, and state changes are ignored.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.base.ui.HorizontalListView;

class TabScrollListener implements HorizontalListView.OnScrollStateChangedListener {

    final View moreArrow;

    final RoleAdapter adapter;

    final MemberManageFragment owner;

    TabScrollListener(MemberManageFragment fragment, RoleAdapter adapter, View view) {
        this.owner = fragment;
        this.adapter = adapter;
        this.moreArrow = view;
    }

    @Override
    public void onScrollStateChanged(HorizontalListView view,
            HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {

    }

    @Override
    public void onScrolled(HorizontalListView view, int dx) {
        // Example: with 4 options the arrow hides when the last visible position reaches 3.
        if (view.getLastVisiblePosition() == adapter.getCount() - 1) {
            moreArrow.setVisibility(View.GONE);
        } else {
            moreArrow.setVisibility(View.VISIBLE);
        }
    }
}
