package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.HeaderBar;
import app.velritia.cn.biz.base.ui.ViewPagerTab;

import cn.brivovia.im.biz.common.activity.IMSubActivity;

/**
 * The home page for "IM"
 */
public class ImHomeFragment extends BaseFragment2 implements MessageListener,
        MenuPopupWindow2.ItemClickListener, FriendChangeListener {
    /**
     * Tabs.
     */
    private Fragment[] tabFragments = new Fragment[2];

    /**
     * Reassigned from the current header bar on every refreshRedDot call.
     */
    private View redDot;

    /**
     * Each listener registered here must also be removed in unregisterListeners, which onDetach() calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerListeners();
        // Title order must match the tab indexes used in onPageSelected: 0 is the conversation
        // tab, 1 the group tab.
        String[] tabNames = new String[]{getString(R.string.im_tab_conversation),
                getString(R.string.im_tab_group)};
        titles = tabNames;
        tabFragments[0] = new ConversationListFragment();
        tabFragments[1] = new AppConfig();
    }

    private void registerListeners() {
        FriendCache.getInstance().addListener(this);
        BrivoViaClientApplication.getAppInstance().getEventBus().addListener(
                Message3.MessageType.GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED, this);
    }

    private void unregisterListeners() {
        FriendCache.getInstance().removeListener(this);
        BrivoViaClientApplication.getAppInstance().getEventBus().removeListener(
                Message3.MessageType.GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED, this);
    }

    /**
     * Be called when the header of the fragment is initialized.
     */
    @Override
    protected void initHeader(LinearLayout header) {
        //		inflate the custom header.
        headerBar = (HeaderBar) getActivity()
                .getLayoutInflater().inflate(R.layout.headerbar_im_home, header, false);
        headerBar.setId(SequenceIdGenerator.nextId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                app.getResources().getDimensionPixelSize(R.dimen.headerbar_height));
        // These params set the width and height of the header, replacing any from the layout file.
        header.addView(headerBar, layoutParams);
        headerBar.setHeaderClickListener(this);
        // Must run after headerBar is assigned, because refreshRedDot does nothing while headerBar
        // is null.
        setupHeaderBar(headerBar);
    }

    /**
     * Be called when the body of the fragment is initialized.
     */
    @Override
    protected void initBody(LinearLayout body) {
        // Do-nothing.
    }

    /*
     * Be called for each tabs.
     */
    @Override
    protected Fragment createFragment(int position) {
        // A position outside 0..1 throws ArrayIndexOutOfBoundsException before the switch is
        // reached. Within range, a slot is created only if it is empty.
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
        headerBar.setTitleAndActions("", 3);
        // radioGroup must be set before any onPageSelected call, because onPageSelected
        // dereferences it.
        radioGroup = (RadioGroup) headerBar.findViewById(R.id.radio_tabs);
        // The tab is checked before the listener is attached, so this first selection does not
        // call switchTab.
        radioGroup.check(R.id.tab_conversation);
        radioGroup.setOnCheckedChangeListener(new ImTabCheckListener(this));
        headerBar.findViewById(R.id.tab_group).setOnClickListener(new ImTabClickListener(this));
        refreshRedDot();
    }

    @Override
    protected void setupTabs(ViewPagerTab tabs) {
    }

    @Override
    public void showMoreMenu() {
        super.showMoreMenu();

        // The menu is built once and then reused. Items and the listener are added only here.
        if (moreMenu == null) {
            moreMenu = new MenuPopupWindow2(getActivity());
            // Ids must stay distinct because onItemSelected switches on them.
            moreMenu.addItem(MORE_MENU_SEARCH_FRIEND, getString(R.string.menu_search_friend),
                    R.drawable.im_more_menu_search);
            moreMenu.addItem(MORE_MENU_SEARCH_GROUP, getString(R.string.menu_search_group),
                    R.drawable.im_more_menu_group);
            moreMenu.addItem(MORE_MENU_CREATE_GROUP, getString(R.string.menu_create_group),
                    R.drawable.im_more_menu_create);
            moreMenu.setListener(this);
        }

        moreMenu.showAsDropDown(headerBar, 0, 0);

        // Counted on every open, including reopening the cached menu.
        StatManager.getInstance().addStatWithValue("btn_plus", "imxx_all");
    }

    /*
     * Be called when click swich button.
     */
    @Override
    public void switchTab(int index) {
        super.switchTab(index);
        // Marks the next onPageSelected call as radio-driven, so it logs "c" instead of "s". The
        // flag is cleared only when onPageSelected consumes it.
        switchFromRadio = true;
    }

    /*
     * ViewPager listeners.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* Do-nothing */
    }

    @Override
    public void onPageSelected(int index) {
        // Without this guard, the check calls below would make ImTabCheckListener call switchTab
        // again and set switchFromRadio for a switch the radio did not start.
        suppressCheckEvents = true;
        switch (index) {
            case 0:
                radioGroup.check(R.id.tab_conversation);
                if (switchFromRadio) {
                    StatManager.getInstance().addStatWithValues(STAT_TAB_IM, "xx", "c");
                    switchFromRadio = false;
                } else {
                    StatManager.getInstance().addStatWithValues(STAT_TAB_IM, "xx", "s");
                }
                break;
            case 1:
                radioGroup.check(R.id.tab_group);
                if (switchFromRadio) {
                    StatManager.getInstance().addStatWithValues(STAT_TAB_IM, "hy", "c");
                    switchFromRadio = false;
                } else {
                    StatManager.getInstance().addStatWithValues(STAT_TAB_IM, "hy", "s");
                }
                break;
            default:
                break;
        }
        suppressCheckEvents = false;
    }

    @Override
    public void onItemSelected(MenuPopupWindow2 menu, MenuPopupWindow2.Item item) {
        // Unknown ids do nothing.
        switch (item.id) {
            case MORE_MENU_CREATE_GROUP:
                CreateGroupFragment.launch(getActivity());
                StatManager.getInstance().addStatWithValue("btn_gotocreategrp", "imxx_gd");
                break;
            case MORE_MENU_SEARCH_FRIEND:
                IMSubActivity.startIMActivity(getBaseActivity(), 3901, null);
                StatManager.getInstance().addStatWithValue("pg_searchfriend", "imxx_gd");
                break;
            case MORE_MENU_SEARCH_GROUP:
                IMSubActivity.startIMActivity(getBaseActivity(), 3061, null);
                StatManager.getInstance().addStatWithValue("pg_searchgrp", "imxx_gd");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The cast requires tab_conversation to be a RadioButton. With it checked, every unread
        // type is marked loading. Otherwise only group messages and new friends are.
        if (((RadioButton) findView(R.id.tab_conversation)).isChecked()) {
            UnreadCountManager.getInstance().reloadAllUnread(true);
        } else {
            UnreadCountManager.getInstance().reloadUnread(UnreadType.GROUP_MSG, true);
            UnreadCountManager.getInstance().reloadUnread(UnreadType.NEW_FRIEND, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts the cancel-all action, then re-reads the unread state for the red dot.
        sendCancelNotificationBroadcast();
        refreshRedDot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes exactly what registerListeners added in onCreate().
        unregisterListeners();
    }

    private void sendCancelNotificationBroadcast() {
        Intent cancelAllNotificationIntent = new Intent();
        // Implicit broadcast carrying only an action and no extras. Any receiver registered for
        // this action string gets it.
        cancelAllNotificationIntent
                .setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.CANCEL_ALL_NOTIFICATION");
        getActivity().sendBroadcast(cancelAllNotificationIntent);
    }

    private void refreshRedDot() {
        // The red dot reflects the unread friend requests of the current user's uin.
        long uin = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        boolean hasNotificationUnread = FriendCache.getInstance().hasUnreadRequest(uin);
        // Callbacks arriving before initHeader has created the header are ignored.
        if (headerBar != null) {
            redDot = headerBar.findViewById(R.id.imgv_header_red_dot);
            redDot.setVisibility(hasNotificationUnread ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFriendChanged(int eventType, FriendMessage msg) {
        refreshRedDot();
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        // Only the unread-count update is handled; other message types are ignored.
        switch (message.type) {
            case GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED:
                refreshRedDot();
                break;
        }
    }

    /**
     * Menu item id.
     */
    private static final int MORE_MENU_SEARCH_FRIEND = 0;
    private static final int MORE_MENU_SEARCH_GROUP = 1;
    private static final int MORE_MENU_CREATE_GROUP = 3;

    private static final String STAT_TAB_IM = "tab_im";

    RadioGroup radioGroup;

    /**
     * Package-visible so the separate tab listener classes can read it. It is true only while
     * onPageSelected is running.
     */
    boolean suppressCheckEvents = false;

    private boolean switchFromRadio = false;

    /**
     * The popup menu window.
     */
    private MenuPopupWindow2 moreMenu;
}
