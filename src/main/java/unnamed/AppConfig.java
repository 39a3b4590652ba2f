package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.common.widget.SideBar;
import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Friend list screen: a header row with new-friend and group badges, then friends sorted by
 * letter, a side bar to jump by letter, and a floating letter header that follows the scroll.
 */
public class AppConfig extends BaseGroupFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MessageListener, RequestCallback<List<FriendInfo>>, FriendChangeListener, FriendChangeListener2 {
    private final int VIEW_TYPE_FRIEND = 1;
    private static AppConfig instance;
    private TextView letterIndicator;
    SideBar sideBar;
    ListView listView;
    private TextView floatLetter;
    FriendListAdapter<FriendInfo> adapter;
    private LinearLayout floatHeader;

    private MessageBadgeHolder newFriendBadge;
    private MessageBadgeHolder groupBadge;

    private TextView emptyView;

    private List<FriendInfo> friends;

    private int newFriendCount;
    private int groupUnreadCount;

    /**
     * True from registerListeners until unregisterListeners. The field is static, so it reflects
     * the last fragment that registered.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflating, registering and the first load
        // run once per fragment. Later calls reuse the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.friend_list, null);
            findViews();
            registerListeners();
            // Passing false lets the cache answer without forcing a server reload.
            refresh(false);
            refreshViews();
            bindListeners();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void findViews() {
        letterIndicator = (TextView) findView(R.id.tv_friends_show_letter);
        sideBar = (SideBar) findView(R.id.sidrbar_friend);
        sideBar.setTextView(letterIndicator);
        listView = (ListView) findView(R.id.list_friend);
        floatHeader = (LinearLayout) findView(R.id.float_letter_friend);
        floatHeader = (LinearLayout) findView(R.id.float_letter_friend);
        floatLetter = (TextView) findView(R.id.floating_header_letter);
        View view = getBaseActivity().getLayoutInflater().inflate(R.layout.friend_top_hot_group_row, null);
        // The header row takes list position 0, so every friend position is shifted by one. It is
        // added before refreshFriendList sets the adapter.
        listView.addHeaderView(view);
        newFriendBadge = new MessageBadgeHolder(view, R.id.badge_new_friend, 1);
        groupBadge = new MessageBadgeHolder(view, R.id.badge_new_group, 2);
        // The empty-state text lives inside the header row, so it stays on screen when the list
        // has no friends.
        emptyView = (TextView) view.findViewById(R.id.GameInstallDlg);
        view.setOnClickListener(this);
    }

    private void registerListeners() {
        // refreshFriendList returns early while this is null, so list results that arrive before
        // registration or after onStop are dropped.
        instance = this;
        FriendCache.getInstance().addListener(this);
        FriendManager.getInstance(getBaseActivity()).addListener(this);
        BrivoViaClientApplication.getInstance().getEventBus().register(Message3.MessageType.GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED, this);
    }

    private void unregisterListeners() {
        instance = null;
        FriendCache.getInstance().removeListener(this);
        FriendManager.getInstance(getBaseActivity()).removeListener(this);
        BrivoViaClientApplication.getInstance().getEventBus().unregister(Message3.MessageType.GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED, this);
    }

    private void refresh(boolean force) {
        refreshNewFriendCount();
        refreshGroupUnreadCount();
        loadFriends(force);
    }

    private void refreshNewFriendCount() {
        long ucid = BrivoViaClientApplication.getInstance().getUserInfo().getUcid();
        // The count is read for the current uid and also pushed to the shared unread counter, so
        // other badges stay in step.
        newFriendCount = FriendCache.getInstance().getUnreadRequestCount(ucid);
        UnreadCountManager.getInstance().updateUnread(UnreadType.NEW_FRIEND, newFriendCount, true);
    }

    private void refreshGroupUnreadCount() {
        groupUnreadCount = GroupNotifier.getInstance().getUnreadCount();
    }

    private void loadFriends(boolean force) {
        FriendCache.getInstance().loadFriendList(force, this);
    }

    private void refreshViews() {
        refreshNewFriendBadge();
        refreshGroupBadge();
        refreshFriendList();
    }

    private void bindListeners() {
        newFriendBadge.rootView.setOnClickListener(this);
        groupBadge.rootView.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new LetterChangedListener(this));
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    private void refreshNewFriendBadge() {
        newFriendBadge.setUnreadCount(newFriendCount);
    }

    private void refreshGroupBadge() {
        groupBadge.setUnreadCount(groupUnreadCount);
    }

    private void refreshFriendList() {
        // Skip view updates when no instance is registered or the fragment is finishing or being
        // removed.
        if ((instance == null) || (instance.isDetached()) || (instance.isRemoving()))
            return;
        sortFriends();
        if (friends != null) {
            if (adapter == null) {
                adapter = new FriendListAdapter(friends, getBaseActivity());
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(friends);
            }
        } else if (adapter == null) {
            friends = new ArrayList();
            adapter = new FriendListAdapter(friends, getBaseActivity());
            listView.setAdapter(adapter);
        }
        // The empty text shows and dividers collapse only when there are no friends.
        emptyView.setVisibility((friends == null) || (friends.size() == 0) ? View.VISIBLE : View.GONE);
        listView.setDividerHeight((friends == null) || (friends.size() == 0) ? 0 : 1);
    }

    private void sortFriends() {
        if (friends != null) {
            Iterator iterator = friends.iterator();
            while (iterator.hasNext()) {
                FriendInfo friendInfo = (FriendInfo) iterator.next();
                // Names must be non-null and non-empty, or substring(0, 1) throws. The letter is
                // the first character of the converted initial, and anything outside A-Z becomes
                // "#". For example, "ZHANG" gives "Z" and a name starting with "7" gives "#".
                String letter = toPinyinInitial(friendInfo.name).substring(0, 1).toUpperCase();
                if (letter.matches("[A-Z]"))
                    friendInfo.sortLetters = letter;
                else
                    friendInfo.sortLetters = "#";
            }
            // sortLetters is set on every item before sorting. The floating header shows the same
            // value.
            Collections.sort(friends, new FriendSortComparator());
        }
    }

    private String toPinyinInitial(String name) {
        // If the lookup returns an empty string, the raw name is used, so its own first character
        // decides the letter.
        String pinyin = PinyinUtils.toPinyinUpper(name.substring(0, 1));
        if (!TextUtils.isEmpty(pinyin))
            return pinyin;
        return name;
    }

    private void openNewFriendPage() {
        startSubPage(3903, null);
        StatManager.getInstance().addStatWithAllValues("pg_newfriend", "imxx_hy", "", "");
    }

    private void openGroupPage() {
        startSubPage(3065, null);
        StatManager.getInstance().addStatWithAllValues("pg_grp", "imxx_hy", "", "");
    }

    private void openFriendPage(FriendInfo friendInfo) {
        // The header row was added without data, so clicking it yields a null item, which is
        // ignored.
        if (friendInfo != null)
            UserNavigator.openUserPage(String.valueOf(friendInfo.ucid), 4, null);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.badge_new_friend:
                openNewFriendPage();
                break;
            case R.id.badge_new_group:
                openGroupPage();
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter wraps the header, so position 0 is the header row, not the first
        // friend.
        openFriendPage((FriendInfo) parent.getAdapter().getItem(position));
    }

    public void onResume() {
        // The counts are re-read on every resume because they can change while the screen is
        // hidden. The friend list is not reloaded here.
        refreshNewFriendCount();
        refreshNewFriendBadge();
        refreshGroupUnreadCount();
        refreshGroupBadge();
        super.onResume();
    }

    /**
     * True once the friend list has been loaded from the server in this process.
     */
    public static boolean isFriendListSynced() {
        return friendListSynced;
    }

    private static boolean friendListSynced;

    public void onSuccess(List<FriendInfo> list) {
        friendListSynced = true;
        long ucid = BrivoViaClientApplication.getInstance().getUserInfo().getUcid();
        // The fresh list is saved to the cache under the current uid before it is shown.
        FriendCache.getInstance().saveFriends(ucid, list);
        friends = list;
        refreshFriendList();
    }

    public void onFailure(int code, String message) {
        // An empty message is replaced with a default text. When the network is unavailable, the
        // final toast shows the no-network text instead.
        if (TextUtils.isEmpty(message)) {
            message = BrivoViaClientApplication.getInstance().getString(R.string.get_friend_list_fail);
        } else {
            BrivoViaClientApplication.getInstance().showToast(message);
        }
        String toastText = message;
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE)
            toastText = BrivoViaClientApplication.getInstance().getString(R.string.on_network);
        BrivoViaClientApplication.getInstance().showToast(toastText);
    }

    public void onFriendChanged(int type, FriendMessage message) {
        // Types 1, 3 and 4 only refresh the new-friend badge. Types 5, 6 and 7 also force a server
        // reload of the list. Any other type is ignored.
        switch (type) {
            case 1:
            case 3:
            case 4:
                refreshNewFriendCount();
                refreshNewFriendBadge();
                break;
            case 5:
            case 6:
            case 7:
                refreshNewFriendCount();
                refreshNewFriendBadge();
                loadFriends(true);
                break;
            default:
                break;
        }
    }

    public void onFriendChanged(BaseUserInfo userInfo) {
        // Any profile update forces a full reload rather than patching one entry.
        loadFriends(true);
    }

    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED:
                refreshGroupUnreadCount();
                refreshGroupBadge();
                break;
        }
    }

    public void onStop() {
        // This also clears instance, so loads that finish after stop leave the views untouched.
        unregisterListeners();
        super.onStop();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no child rows, the floating header is simply shown.
        View firstChild = view.getChildAt(0);
        if (firstChild != null) {
            int headerHeight = floatHeader.getHeight();
            int bottom = firstChild.getBottom();
            int top = firstChild.getTop();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) floatHeader.getLayoutParams();
            // When the first row's bottom edge rises above the header height, the header is pushed
            // up by the overlap. For example, a 40 px header and a bottom edge at 25 give
            // topMargin -15.
            if (bottom < headerHeight) {
                LinearLayout secondChild = (LinearLayout) view.getChildAt(1);
                // If the next row's first child is not visible, the header keeps its current
                // position.
                if ((secondChild != null) && (secondChild.getChildCount() > 0) && (secondChild.getChildAt(0).getVisibility() != View.VISIBLE))
                    return;
                layoutParams.topMargin = (bottom - headerHeight);
                floatHeader.setLayoutParams(layoutParams);
                floatHeader.setVisibility(View.VISIBLE);
            } else {
                if (layoutParams.topMargin != 0) {
                    layoutParams.topMargin = 0;
                    floatHeader.setLayoutParams(layoutParams);
                }
                // At position 0 the header row is first. The floating header stays hidden while
                // that row is fully in view (top >= 0).
                if (firstVisibleItem == 0) {
                    if (top >= 0) {
                        floatHeader.setVisibility(View.GONE);
                        return;
                    }
                    floatHeader.setVisibility(View.VISIBLE);
                }
            }
            // The header row returns no item here, which hides the floating header. Otherwise it
            // shows the first visible friend's letter.
            if (view.getItemAtPosition(firstVisibleItem) != null) {
                floatHeader.setVisibility(View.VISIBLE);
                FriendInfo friendInfo = (FriendInfo) view.getItemAtPosition(firstVisibleItem);
                floatLetter.setText(friendInfo.sortLetters);
            } else {
                floatHeader.setVisibility(View.GONE);
            }
        } else {
            floatHeader.setVisibility(View.VISIBLE);
        }
    }
}
