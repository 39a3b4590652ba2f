/*
 * Hosts a two-tab pager for the user's groups: tab 0 lists the groups and tab 1 shows group
 * notifications. Tab 1 is current on entry when GroupNotifier has unread items or the extras ask
 * for jump_destination 1. ImManager's group notification bypass tracks tab 1. onResume and
 * onPageSelected turn it on for tab 1, and onPause and onPageSelected turn it off. Leaving from
 * tab 1 clears the unread count and posts an update event. The header's more button opens a menu
 * to search for or create a group, and each path counts its own statistic.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.ActionMoreView;
import app.velritia.cn.biz.base.ui.HeaderBar;
import app.velritia.cn.biz.base.ui.ViewPagerTab;

import cn.brivovia.im.biz.common.activity.IMSubActivity;

/**
 * 小组主页.
 */
public class ImGroupHomeFragment extends BaseFragment2 implements MenuPopupWindow2.ItemClickListener {

    /**
     * The tab fags.
     */
    private Fragment[] tabFragments = new Fragment[2];

    /**
     * Built on the first showMoreMenu call and reused afterwards.
     */
    private MenuPopupWindow2 moreMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Resources resources = getResources();
        String[] strings = new String[2];
        strings[0] = resources.getString(R.string.im_groups);
        strings[1] = resources.getString(R.string.im_notifications);
        // titles is a base class field read by setupTabs; both arrays index the tabs as 0 for
        // groups and 1 for notifications.
        titles = strings;
        tabFragments[0] = new GroupListFragment();
        tabFragments[1] = new GroupNotificationFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getExtras();

        // Either unread notifications or jump_destination 1 selects tab 1. With null extras only
        // the unread count decides; otherwise the pager keeps its current item.
        if (GroupNotifier.getInstance().getUnreadCount() > 0
                || bundle != null && bundle.getInt("jump_destination") == 1) {
            viewPager.setCurrentItem(1);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bypass is on only while the notifications tab is current. onPause turns it off again
        // before calling super.onPause().
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            ImManager.getInstance(app).setGroupNotificationBypass(true);
        }
    }

    @Override
    public void onPause() {
        // Paired with onResume: bypass is reset only when the notifications tab is current.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            ImManager.getInstance(app).setGroupNotificationBypass(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Leaving while on the notifications tab counts them as seen: the unread count is cleared
        // and listeners are told it changed.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            GroupNotifier.getInstance().clearUnreadCount();
            BrivoViaClientApplication.getAppInstance().getEventBus().sendNotification(
                    Message3.MessageType.GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED, null);
        }

        super.onDestroy();
    }

    /*
     * Be called for each tabs.
     */
    @Override
    protected Fragment createFragment(int position) {
        // Both tabs are created in onCreate, so this normally returns the existing fragment, and
        // the switch only rebuilds a missing one.
        if (tabFragments[position] == null) {
            switch (position) {
                case 0:
                    tabFragments[position] = new GroupListFragment();
                    break;
                case 1:
                    tabFragments[position] = new GroupNotificationFragment2();
                    break;
                default:
                    break;
            }
        }
        return tabFragments[position];
    }

    @Override
    protected void setupHeaderBar(HeaderBar headerBar) {
        Resources resources = getResources();
        headerBar.setTitleAndActions(resources.getString(R.string.im_my_groups), 3);
        // The op button is restyled as an add icon with its indicator turned off.
        ActionMoreView btn = (ActionMoreView) headerBar.getOpBtn();
        btn.setIndicatorEnabled(false);
        btn.setImageResource(R.drawable.header_icon_addfriend_selector);
    }

    @Override
    protected void setupTabs(ViewPagerTab tabs) {
        tabs.setTabTitles(titles);
    }

    @Override
    public void showMoreMenu() {
        super.showMoreMenu();

        // Items keep id 1 for search and 0 for create, which onItemSelected switches on.
        if (moreMenu == null) {
            moreMenu = new MenuPopupWindow2(getActivity());
            moreMenu.addItem(MORE_MENU_SEARCH_GROUP, getString(R.string.menu_search_group),
                    R.drawable.im_more_menu_group);
            moreMenu.addItem(MORE_MENU_CREATE_GROUP, getString(R.string.menu_create_group),
                    R.drawable.im_more_menu_create);
            moreMenu.setListener(this);
        }

        moreMenu.showAsDropDown(headerBar, 0, 0);

        // Counted on every open of the menu, not only when the menu is first built.
        StatManager.getInstance().incrementCount("btn_plus`imq``");
    }

    @Override
    public void onItemSelected(MenuPopupWindow2 menu, MenuPopupWindow2.Item item) {
        switch (item.id) {
            case MORE_MENU_CREATE_GROUP:
                CreateGroupFragment.launch(getActivity());
                StatManager.getInstance().incrementCount("btn_gotocreategrp`imq_gd``");
                break;
            case MORE_MENU_SEARCH_GROUP:
                // Search opens sub page 3061 with no extras.
                IMSubActivity.startIMActivity(getBaseActivity(), 3061, null);
                StatManager.getInstance().incrementCount("pg_searchgrp`imq_gd``");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Selecting tab 1 clears the unread count and turns the bypass on, while any other tab
        // turns it off. Each switch also counts a tab statistic.
        if (index == 1) {
            GroupNotifier.getInstance().clearUnreadCount();
            ImManager.getInstance(app).setGroupNotificationBypass(true);
            StatManager.getInstance().incrementCount("tab_imgrp`qtz``");
        } else {
            ImManager.getInstance(app).setGroupNotificationBypass(false);
            StatManager.getInstance().incrementCount("tab_imgrp`qlb``");
        }
    }

    /**
     * Menu item id.
     */
    private static final int MORE_MENU_SEARCH_GROUP = 1;
    private static final int MORE_MENU_CREATE_GROUP = 0;
}
