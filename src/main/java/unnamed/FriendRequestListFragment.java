/*
 * Screen listing pending friend requests (strangers) from FriendCache, sorted by
 * StrangerComparator, where a row can be opened for detail or accepted. Accepting records the row
 * in selectedPosition and calls FriendCache.acceptFriend with this fragment as listener. The
 * outcome arrives in onRequestFinished or onRequestError, which add the friend to the cache, show
 * a toast, or show a dialog that can open sub page 3905. Friend-change events reload the list from
 * the cache and refresh the adapter. Listeners are registered in onCreateView and removed in
 * onDestroyView, and the friend-notification bypass is on only while the fragment is resumed.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendRequestListFragment extends BaseGroupFragment
        implements AdapterView.OnItemClickListener, RequestManager.RequestListener,
        MessageListener,
        StrangerListAdapter.OnItemActionListener,
        FriendChangeListener, FriendChangeListener2 {
    private View emptyView;
    /**
     * Row whose accept request is pending; -1 means none. It is read by onAddFriendResult and
     * onAddFriendRetry.
     */
    private int selectedPosition = -1;
    /**
     * Package-visible so the dialog callbacks can read rows by position.
     */
    StrangerListAdapter<StrangerInfo> adapter;
    private ListView listView;
    /**
     * Backing list shared with the adapter; refreshAdapter replaces null with an empty list.
     */
    private List<StrangerInfo> strangers;

    /**
     * Once this runs, onAddFriendResult skips its cache update because the position is negative.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views and data are set up only on first inflation. Later calls reuse
        // rootView. Listeners are registered on every call, as onDestroyView removes them.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_friend_request_list, null);
            findViews();
            loadStrangers();
            bindListView();
        }
        registerListeners();
        // Broadcasts the cancel-all-notification action each time the view is created.
        sendCancelNotificationBroadcast();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void sendCancelNotificationBroadcast() {
        Intent intent = new Intent();
        intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.CANCEL_ALL_NOTIFICATION");
        getBaseActivity().sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupTitle also calls refreshAdapter, so the list is first bound here, after
        // onCreateView has found the views and loaded the data.
        setupTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set while resumed and cleared in onPause, so the bypass covers only the visible period.
        ImManager.getInstance(this.app).setFriendNotificationBypass(true);
    }

    @Override
    public void onPause() {
        ImManager.getInstance(this.app).setFriendNotificationBypass(false);
        super.onPause();
    }

    private void findViews() {
        this.listView = (ListView) findView(R.id.list_view);
        this.emptyView = findView(R.id.empty_view);
    }

    /**
     * Registration must match unregisterListeners, which removes the same three listeners.
     */
    private void registerListeners() {
        FriendCache.getInstance().addListener(this);
        FriendManager.getInstance(getBaseActivity()).addListener(this);
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED, this);
    }

    private void unregisterListeners() {
        FriendCache.getInstance().removeListener(this);
        FriendManager.getInstance(getBaseActivity()).removeListener(this);
        BrivoViaClientApplication.getAppInstance().getEventBus().unregister(Message3.MessageType.GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED, this);
    }

    /**
     * Reads the current user's strangers from the cache, writes the same list back, and sorts it
     * in place when it is non-empty; a null list is left as is.
     */
    private void loadStrangers() {
        long ucid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        this.strangers = FriendCache.getInstance().getStrangers(ucid);
        FriendCache.getInstance().saveStrangers(BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid(), this.strangers);
        if (!(this.strangers == null || this.strangers.size() == 0)) {
            Collections.sort(this.strangers, new StrangerComparator());
        }
    }

    private void setupTitle() {
        setTitle(BrivoViaClientApplication.getAppInstance().getString(R.string.im_friend_requests_title));
        setRightText(BrivoViaClientApplication.getAppInstance().getString(R.string.im_friend_requests_add));
        this.rightButton.setTextAppearance(getBaseActivity(), R.style.ImActionText);
        this.rightButton.setCompoundDrawables(null, null, null, null);
        this.rightButton.setCompoundDrawablePadding(0);
        setRightVisibility(0);
        refreshAdapter();
    }

    private void bindListView() {
        this.listView.setOnItemClickListener(this);
    }

    /**
     * Ensures strangers is non-null, creates the adapter on the first call and reuses it later,
     * then shows the empty view when the list has no rows. E.g. with null strangers and an
     * existing adapter, a new empty list is set and the empty view becomes visible.
     */
    private void refreshAdapter() {
        if (this.strangers != null) {
            if (this.adapter == null) {
                this.adapter = new StrangerListAdapter<>(this.strangers, getBaseActivity());
                this.adapter.setItemClickListener(this);
                this.listView.setAdapter(this.adapter);
            } else {
                this.adapter.setItems(this.strangers);
            }
        } else if (this.adapter == null) {
            this.strangers = new ArrayList<>();
            this.adapter = new StrangerListAdapter<>(this.strangers, getBaseActivity());
            this.adapter.setItemClickListener(this);
            this.listView.setAdapter(this.adapter);
        } else {
            this.strangers = new ArrayList<>();
            this.adapter.setItems(this.strangers);
        }
        this.emptyView.setVisibility(this.strangers == null || this.strangers.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens sub page 3905 with the stranger as base_info; AcceptFriendCallback calls this from the
     * dialog.
     */
    void requestAddFriend(StrangerInfo strangerInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("base_info", strangerInfo);
        startSubPage(3905, bundle);
    }

    /**
     * Dialog shown for status 5004004: its negative listener opens sub page 3905 for the row at
     * position and clears the selection, while the positive listener only clears the selection.
     */
    private void showAddFriendDialog(int position) {
        new CustomDialog.Builder(getBaseActivity())
                .setFooterVisible(false)
                .setMessage(getString(R.string.im_friend_requests_clear))
                .setNegativeButtonVisible(true)
                .clearPositiveButton(true)
                .setPositiveButton(getString(R.string.confirm_cancel))
                .setNegativeButton(getString(R.string.im_cancel))
                .setPositiveDismiss()
                .setNegativeListener(new AcceptFriendCallback(this, position))
                .setPositiveListener(new ResetSelectionCallback(this))
                .create().show();
    }

    /**
     * Opens sub page 3901 and logs the search-friend stat; the right title button calls it with
     * null.
     */
    private void openSearchFriend(FriendInfo friendInfo) {
        startSubPage(3901, null);
        StatManager.getInstance().addStatWithAllValues("pg_searchfriend", "xdhy_tjhy", "", "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    protected void onRightClick() {
        openSearchFriend(null);
    }

    @Override
    protected void onTitleClick() {
        // A title tap scrolls to the first row; listView is null until the view is first created.
        if (this.listView != null) {
            this.listView.setSelection(0);
        }
    }

    @Override
    public void onFriendChanged(int type, FriendMessage friendMessage) {
        // Types 1 and 3 to 7 reload, re-sort and rebind the list; every other type, including 2,
        // is ignored. When the friend list has not been synced yet, a cache refresh is also
        // started.
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                loadStrangers();
                refreshAdapter();
                if (!AppConfig.isFriendListSynced()) {
                    FriendCache.getInstance().refresh(true, null);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onFriendChanged(BaseUserInfo baseUserInfo) {
        // Writes the changed user's info into the current user's stranger cache; the list view
        // itself is not refreshed here.
        long ucid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        FriendCache.getInstance().updateStranger(ucid, baseUserInfo);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Passes the row's fields one by one as extras for the detail page, sub page 3902.
        Bundle bundle = new Bundle();
        StrangerInfo strangerInfo = this.adapter.getItem(position);
        bundle.putLong("stranger_uid", strangerInfo.getUcid());
        bundle.putString("stranger_logo", strangerInfo.getLogoUrl());
        bundle.putString("stranger_nickname", strangerInfo.getName());
        bundle.putString("stranger_logo", strangerInfo.getLogoUrl());
        bundle.putString("stranger_orign", strangerInfo.getOrigin());
        bundle.putBoolean("stranger_accepted", strangerInfo.isAccepted());
        bundle.putBoolean("stranger_is_requester", strangerInfo.isRequester());
        startSubPage(3902, bundle);
        StatManager.getInstance().addStatWithAllValues("detail_friendreq", "xdhy_all", "", "");
    }

    private void onAddFriendResult(Bundle bundle) {
        // Acts only when selectedPosition is a valid row: with 3 rows, positions 0 to 2 pass,
        // while -1 or 3 skip the toast and cache update. The list is reloaded either way.
        if (this.adapter.getCount() > this.selectedPosition && this.selectedPosition >= 0) {
            this.app.showToast(getString(R.string.im_friend_added));
            long ucid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            StrangerInfo item = this.adapter.getItem(this.selectedPosition);
            FriendCache.getInstance().addFriend(ucid, item);
            clearSelection();
            StatManager.getInstance().addStatWithAllValues("addfriendsuccess", StrangerInfo.getStatKey(item.origin), "", "");
        }
        loadStrangers();
        refreshAdapter();
    }

    private void onAddFriendRetry(Bundle bundle) {
        showAddFriendDialog(this.selectedPosition);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        hideLoading();
        long code = resultData.getLong("code");
        // Only success code 2000000 is handled, and only for request type 41002; other finished
        // requests just hide the loading indicator.
        if (code == 2000000L) {
            switch (request.getRequestType()) {
                case 41002:
                    onAddFriendResult(resultData);
                    break;
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                  String message) {
        this.hideLoading();
        // Codes 5004002, 5004005 and 5004006 show the server message as a toast if there is one;
        // 5004003 is handled like a successful add; 5004004 reopens the dialog for the selected
        // row.
        switch (statusCode) {
            case 5004002:
            case 5004005:
            case 5004006:
                if (!TextUtils.isEmpty(message)) {
                    BrivoViaClientApplication.getAppInstance().showToast(message);
                    return;
                }
                return;
            case 5004003:
                onAddFriendResult(resultData);
                return;
            case 5004004:
                this.onAddFriendRetry(resultData);
                return;
            // Other codes show the message as a toast, falling back to a generic retry text; when
            // there is no network, a network-unavailable text replaces either one.
            default:
                if (TextUtils.isEmpty(message)) {
                    message = BrivoViaClientApplication.getAppInstance().getString(R.string.request_failed_retry);
                }
                boolean networkUnavailable = NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE;
                if (networkUnavailable) {
                    message = BrivoViaClientApplication.getAppInstance().getString(R.string.network_unavailable_check);
                }
                BrivoViaClientApplication.getAppInstance().showToast(message);
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors registerListeners, which onCreateView runs on every view creation, so each
        // creation is paired with one removal.
        unregisterListeners();
        super.onDestroyView();
    }

    @Override
    public boolean interceptBackPress() {
        // Hides any loading indicator before the base class decides whether the back press is
        // consumed.
        hideLoading();
        return super.interceptBackPress();
    }

    @Override
    public void onItemAction(View view, int position) {
        showLoading(R.string.im_friend_accepting, true);
        FriendCache.getInstance().acceptFriend(this.adapter.getItem(position).getUcid(), this);
        this.selectedPosition = position;
        StatManager.getInstance().addStatWithAllValues("btn_acceptfriend", "xdhy_all", "", "");
    }
}
