/*
 * Hosts a two-tab pager of pending approvals. onCreate sets the tab titles and a fragment cache of
 * the same length. createFragment fills that cache lazily and passes this fragment's extras to
 * each tab. The header bar handed to setupHeaderBar becomes the anchor for the popup shown in
 * onResume.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import app.velritia.cn.biz.base.ui.HeaderBar;
import app.velritia.cn.biz.base.ui.ViewPagerTab;

public class ApproveTabFragment extends BaseFragment2 implements MessageListener {

    private BaseFragment[] tabFragments;

    private View headerBar = null;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // An extra gift_approve_type of 1 opens the pager on the second tab, index 1. Any other
        // value leaves the pager on its default page.
        if (getExtras().getInt("gift_approve_type") == 1) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        titles = new String[] { app.getString(R.string.approve_join_guild), app.getString(R.string.approve_gift_packet)};
        // setupHeaderBar later replaces this with the bar it receives. The popup in onResume
        // anchors to whichever view was set last.
        headerBar = findView(R.id.ac_my_guild_header);
        tabFragments = new BaseFragment[titles.length];
    }

    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Only selecting the first tab posts START_SCANNING_PACKET with the value 3 on the event
        // bus. Selecting the other tab posts nothing.
        if (position == 0) {
            app.getEventBus().sendMessage(Message3.MessageType.START_SCANNING_PACKET, Integer.valueOf(3));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public boolean interceptBackPress() {
        return super.interceptBackPress();
    }

    @Override
    protected Fragment createFragment(int position) {
        BaseFragment fragment = null;
        // Each tab is built once and then reused from tabFragments. setExtras still runs on every
        // call, so a reused tab always gets the current extras. Positions other than 0 and 1
        // return null.
        switch (position) {
            case 0:
                if (tabFragments[0] == null) {
                    tabFragments[0] = new GuildJoinApproveFragment();
                }
                fragment = tabFragments[0];
                fragment.setExtras(getExtras());
                break;
            case 1:
                if (tabFragments[1] == null) {
                    tabFragments[1] = new JoinGuildApproveListFragment();
                }
                fragment = tabFragments[1];
                fragment.setExtras(getExtras());
                break;
        }
        return fragment;
    }

    @Override
    protected void setupHeaderBar(HeaderBar header) {
        header.setTitle(app.getString(R.string.title_todo), 3);
        headerBar = header;
    }

    @Override
    protected void setupTabs(ViewPagerTab tab) {
        tab.setTitles(titles);
    }

    @Override
    public void onReceiveMessage(Message3 message) {

    }


    @Override
    public void onResume() {
        // The popup is shown before super.onResume, anchored to headerBar, with the state and
        // items from getState and getItems.
        PopupManager.getInstance().show(getActivity(), headerBar, getState(), getItems());
        super.onResume();
    }
}
