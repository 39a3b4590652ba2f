/*
 * Shows the user's forum message list with paging, pull-to-refresh and deletion behind
 * confirmation dialogs. onCreateView builds the views once, reports a page statistic and starts
 * loading; every load and delete goes through the app's RequestManager and returns in
 * onRequestFinished or onRequestError, keyed by request type 12024 for a page and 12025 for a
 * delete. On the first page, items whose isNew is 0 may be held back in newMsgBuffer while the
 * footer offers them; flushNewMessages appends them and turns auto-loading back on. pageInfo from
 * the latest page response decides whether the footer reports no more pages.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.PtrListView;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.ForumMsgListObj;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 消息列表
 */
public class ForumMsgListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RequestManager.RequestListener {

    /**
     * Items requested per page; it is static and public, so a change affects every instance.
     */
    public static int pageSize = 20;

    /**
     * Paging state from the latest page response; null until the first page arrives, which keeps
     * loadNextPage a no-op and isLastPage false.
     */
    private PageInfo pageInfo;

    PtrListView listView;

    private ForumMsgListAdapter adapter;

    private LinearLayout bottomBar;

    private TextView deleteAllButton;

    private View emptyView;
    private LinearLayout emptyLayout;

    /**
     * 缓存新消息列表
     */
    private ArrayList<ForumMsgListObj> newMsgBuffer = new ArrayList<ForumMsgListObj>();

    /**
     * True while items with isNew 0 sit unshown in newMsgBuffer; it makes the footer show the
     * old-messages hint and stops auto-loading.
     */
    boolean hasNewMsgs = false;

    /**
     * Set as soon as filterNewMessages sees an item with a nonzero isNew, and never cleared.
     */
    private boolean hasOldMsgs = false;

    /**
     * 过滤后是否可以冲刷缓冲区
     */
    private boolean newFilterDone = false;

    int headerPercent = 100;

    /**
     * Long-press deletion runs only while this is 0; this class never assigns it.
     */
    private int selectMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views, listeners, the statistic and the
        // first load are set up only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.forum_message_list_layout, null);
            rootView.setOnClickListener(this);
            findView(R.id.title_back_layout_btn).setOnClickListener(this);
            TextView titleTxt = (TextView) findView(R.id.title_txt);
            titleTxt.setText(R.string.forum_msg_list_title_str);
            titleTxt.setOnClickListener(this);
            headerView = findView(R.id.header_layout);
            findView(R.id.header_tip_txt).setVisibility(View.GONE);
            deleteAllButton = (TextView) findView(R.id.action_btn);
            deleteAllButton.setOnClickListener(this);
            deleteAllButton.setText(R.string.forum_msg_list_clear_str);

            emptyView = findView(R.id.loading_layout);

            emptyLayout = (LinearLayout) findView(R.id.empty_layout);

            bottomBar = (LinearLayout) findView(R.id.bottom_bar);

            listView = (PtrListView) findView(R.id.ptr_list_id);

            listView.getListView().setOnScrollListener(new ScrollListener(this));

            // 48dp in pixels for the current density, for example 144 px at a density of 3.
            thresholdPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    app.getResources().getDisplayMetrics());

            this.scrollHelper = new FloatingTopHelper(getBaseActivity(),
                    new FloatingTopListener(this));

            listView.getListView().setOnTouchListener(new TouchListener(this));

            listView.initPtr();
            listView.setPtrHandler(new PullRefreshHandler(this));
            listView.getListView().setOnBottomStyle(true);
            listView.getListView().setAutoLoadOnBottom(true);
            listView.getListView().setOnBottomListener(new GetMoreClickListener(this));
            adapter = new ForumMsgListAdapter(getBaseActivity());
            listView.getListView().setAdapter(adapter);
            listView.getListView().setOnItemClickListener(this);
            listView.getListView().setOnItemLongClickListener(this);

            /**
             * report
             *
             */
            Bundle params = getExtras();
            StatInfo statInfo = new StatInfo();
            String h5Params = params.getString("h5Params");
            // The a1 tag is resolved in order: the a1 extra, tzdt_all when that is empty, the a1
            // field of the h5Params JSON when present (defaulting to tzdt_all), and last zq_all is
            // mapped to tzdt_all. Unparsable h5Params keeps the earlier value.
            statInfo.a1 = params.getString("a1");
            if (TextUtils.isEmpty(statInfo.a1)) {
                statInfo.a1 = "tzdt_all";
            }
            if (!TextUtils.isEmpty(h5Params)) {
                try {
                    JSONObject jsonObject = new JSONObject(h5Params);
                    statInfo.a1 = jsonObject.optString("a1", "tzdt_all");
                } catch (Exception e) {

                }
            }
            if (statInfo.a1.equals("zq_all")) {
                statInfo.a1 = "tzdt_all";
            }
            statInfo.action = "pg_bbsfeed";// 消息通知消息列表页
            StatHelper.reportStat(statInfo);

            // Clears the stored unread message count when the list is opened.
            ShareUtils.clearMessageCount();

            checkNetworkAndLoad();

        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void checkNetworkAndLoad() {
        // Offline: hide the list and bind the state view with a retry action, whose button returns
        // through onClick as error_view_retry. Online: hide list and bottom bar, show loading and
        // request page 1.
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            listView.setVisibility(View.GONE);
            boolean goSetting = (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE);
            ViewHelper.bindStateView(this.emptyView, goSetting, this, 1);
        } else {
            listView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            ViewHelper.setLoadingVisible(emptyView, true);
            loadFirstPage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout_btn:
                this.goBack();
                break;
            case R.id.title_txt:
                this.onInit();
                break;
            // 清空所有
            case R.id.action_btn:

                showClearAllConfirm(getBaseActivity());
                break;
            case R.id.error_view_retry:
                // 刷新
                checkNetworkAndLoad();
                break;
        }
    }

    FloatingTopHelper scrollHelper;

    View headerView;

    float lastY;

    float thresholdPx;

    /**
     * 是否是最后一页
     *
     * @return
     */
    final boolean isLastPage() {
        // Compares the pageNum of the last loaded item with pageInfo.totalPage. With items from
        // pages 1 and 2 and totalPage 2 it returns true; an empty adapter yields no item, so
        // pageNum is 0 and the result is false unless totalPage is 0.
        int pageNum = 0;
        if (adapter != null) {
            int lastIndex = adapter.getCount() - 1;
            int position = lastIndex >= adapter.getCount() || lastIndex <= -1 ? 0 : lastIndex;
            ForumMsgListObj item = adapter.getItemAt(position);
            pageNum = item == null ? 0 : item.pageNum;
        }
        return pageInfo != null && pageNum == pageInfo.totalPage;
    }

    /**
     * 更新Footer
     */
    final void updateFooter() {
        // Both branches end with onLoadFinished to end the loading state; exceptions from the list
        // view are printed and swallowed, so a footer update never breaks the caller's result
        // handling.
        try {
            if (isLastPage()) {
                listView.getListView().setHasMore(false);
                listView.getListView().setShowFooterWhenNoMore(true);
                listView.getListView().setFooterNoMoreText(
                        app.getResources().getString(R.string.post_no_more_str));
            } else {
                listView.getListView().setHasMore(true);
            }
            listView.getListView().onLoadFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载下一页
     */
    final void loadNextPage() {
        if (pageInfo != null) {
            requestPage(pageInfo.currPage + 1);
        }
    }

    /**
     * 加载首页
     */
    private void loadFirstPage() {
        requestPage(1);
    }

    /**
     * Requests the given page (the first page is 1). The result arrives in onRequestFinished as
     * type 12024.
     */
    private void requestPage(int pageIndex) {
        final RequestManager requestManager = app.getRequestManager();
        Request request = ApiRequestFactory.createMessageListByUserRequest(pageIndex, pageSize);
        requestManager.execute(request, this);
    }

    /**
     * 删除消息 <br/>
     * 0=all(删除全部) <br/>
     * messageId=(删除单条)
     *
     * @param mId
     */
    void requestDeleteMessage(int mId) {
        // The result arrives in onRequestFinished as type 12025 with the id echoed back, so 0 can
        // be told apart from a single message. The statistic is reported as soon as the request is
        // queued, whatever its outcome.
        final RequestManager requestManager = app.getRequestManager();
        Request request = ApiRequestFactory.createClearMessageByUserRequest(mId);
        requestManager.execute(request, this);
        //report
        StatInfo statInfo = new StatInfo();
        statInfo.a1 = "ltdt_all";
        if (mId == 0) {
            statInfo.action = "btn_deleteall";
        } else {
            statInfo.action = "btn_delete";
        }
        StatHelper.reportStat(statInfo);

    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            case 12024:
                // The class loader is set before reading the parcelables so ForumMsgListObj can be
                // unparceled.
                resultData.setClassLoader(ForumMsgListObj.class.getClassLoader());
                ArrayList<ForumMsgListObj> list = resultData.getParcelableArrayList("list");
                // Only a load into an empty adapter passes through filterNewMessages; later pages
                // onto a non-empty list are appended as received.
                if (adapter.getItems() == null || adapter.getCount() == 0) {
                    adapter.setItems(filterNewMessages(list));
                } else {
                    adapter.addItems(list);
                }
                adapter.notifyDataSetChanged();
                // pageInfo must be stored before updateFooter, because isLastPage reads it.
                pageInfo = resultData.getParcelable("page");
                listView.onRefreshComplete();
                // While messages are held back, the footer shows the old-messages hint and
                // auto-loading is off instead of normal paging.
                if (hasNewMsgs) {
                    listView.getListView().showFooterHint(
                            app.getResources().getString(R.string.show_old_messages_str), false);
                    listView.getListView().setAutoLoadOnBottom(false);
                } else {
                    updateFooter();
                }
                updateEmptyState();
                break;
            case 12025:
                if (resultData.getBoolean("result")) {
                    int pId = resultData.getInt("id");
                    // Id 0 means everything was deleted: a new empty adapter replaces the old one
                    // rather than its list being cleared.
                    if (pId == 0) {
                        adapter = new ForumMsgListAdapter(getBaseActivity());
                        listView.getListView().setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An id not found leaves the list as it is, but the success toast is still
                        // shown.
                        int position = adapter.findPositionById(pId);

                        if (position != -1) {
                            adapter.removeItem(position);
                            adapter.notifyDataSetChanged();
                        }
                        app.showToastRes(R.string.forum_msg_list_delete_success);
                    }
                    // Switches to the empty view once the last row is gone.
                    updateEmptyState();
                } else {
                    app.showToastRes(R.string.forum_msg_list_delete_error);
                }
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                               String message) {
        // The status message is looked up for any request type and shown as a toast when
        // non-empty; only a failed page load also resets the refresh and footer state.
        String statusMessage = ErrorMessages.getStatusMessage(app, statusCode);
        switch (request.getRequestType()) {
            case 12024:
                listView.onRefreshComplete();
                updateFooter();
                updateEmptyState();
                break;
        }

        if (!TextUtils.isEmpty(statusMessage)) {
            app.showToast(statusMessage);
        }
    }

    /**
     * 过滤新消息，只有当新消息在旧消息之前的时候，才进行内存缓冲区 <br/>
     * 减少判断时机:如果存在旧消息，将标记hasOldMsgs为 true
     *
     * @param netList
     * @return
     */
    private ArrayList<ForumMsgListObj> filterNewMessages(ArrayList<ForumMsgListObj> netList) {
        // Works only until newFilterDone is set. Each item with isNew 0 moves from netList into
        // newMsgBuffer, the rest stay in netList. If no item had a nonzero isNew, the buffer
        // becomes the shown list and filtering stops for good. Example: isNew values 1,1,0,0,0
        // give two shown and three buffered with hasNewMsgs true; 0,0,0 give all three shown
        // through the buffer.
        ArrayList<ForumMsgListObj> showList = netList;
        if (!newFilterDone) {
            Iterator<ForumMsgListObj> iterator = netList.iterator();
            while (iterator.hasNext()) {
                ForumMsgListObj message = iterator.next();
                if (message.isNew == 0) {
                    newMsgBuffer.add(message);
                    iterator.remove();
                    if (!hasNewMsgs) {
                        hasNewMsgs = true;
                    }
                } else {
                    if (!hasOldMsgs) {
                        hasOldMsgs = true;
                    }
                }
            }

            if (!hasOldMsgs) {
                hasNewMsgs = false;
                newFilterDone = true;
                // From here the adapter holds newMsgBuffer as its own list object.
                showList = newMsgBuffer;
            }
        }
        return showList;
    }

    /**
     * 冲刷缓冲区
     */
    final void flushNewMessages() {
        // Appends the held-back items after the shown ones and restores normal paging: auto-load
        // on, loading text in the footer, more pages assumed.
        adapter.addItems(newMsgBuffer);
        adapter.notifyDataSetChanged();
        listView.getListView().setAutoLoadOnBottom(true);
        listView.getListView().setFooterLoadingText(
                app.getResources().getString(R.string.load_more_text));
        listView.getListView().setHasMore(true);
        hasNewMsgs = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ForumMsgListObj item = adapter.getItemAt(position);
        if (item != null) {
            // When UrlManager.handleUrl returns false, the url is passed through the app's url
            // mapper and opened on page 1008.
            if (!UrlManager.handleUrl(item.url, item.url)) {
                BrivoViaClientApplication mApp = BrivoViaClientApplication.getAppInstance();
                Navigator.openWithParam(mApp, 1008, "url",
                        mApp.getUrlMapper().mapUrl(item.url)
                );
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so the item click does not also fire.
        boolean result = false;
        if (selectMode != 0) {
            return result;
        }
        ForumMsgListObj item = adapter.getItemAt(position);
        if (item == null) {
            return result;
        }
        showDeleteConfirm(getBaseActivity(), item.id);
        result = true;
        return result;
    }

    /**
     * 显示删除提示框
     *
     * @param activity
     */
    public void showDeleteConfirm(final Context activity, final int mId) {

        // Reuses the clear-all layout: the cancel button becomes the delete button, the message
        // and ok button are hidden, and the other close button only dismisses.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.download_clear_all_confirm_layout, null);
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        // The content view is set after show(), because AlertDialog installs its own layout when
        // shown and would replace one set earlier.
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView titleTxt = (TextView) dialog.getWindow().findViewById(R.id.forum_title_txt);
        titleTxt.setText(R.string.install_cancel_title_tip_str);
        TextView message_txt = (TextView) dialog.getWindow().findViewById(R.id.message_txt);
        message_txt.setVisibility(View.GONE);
        Button cancelBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_btn);
        View spView = dialog.getWindow().findViewById(R.id.forum_sp_view);
        spView.setVisibility(View.GONE);
        cancelBtn.setText(R.string.forum_msg_list_delete);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestDeleteMessage(mId);
                dialog.dismiss();
            }
        });

        dialog.getWindow().findViewById(R.id.btn_btn_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button okBtn = (Button) dialog.getWindow().findViewById(R.id.ok_btn);
        okBtn.setVisibility(View.GONE);
    }

    /**
     * 显示删除所有提示框
     *
     * @param activity
     */
    public void showClearAllConfirm(final Context activity) {

        // Same layout as showDeleteConfirm, but here cancel and the close button only dismiss,
        // while the ok button triggers delete-all through DeleteAllClickListener.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.download_clear_all_confirm_layout, null);
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView titleTxt = (TextView) dialog.getWindow().findViewById(R.id.forum_title_txt);
        titleTxt.setText(R.string.install_cancel_title_tip_str);
        TextView message_txt = (TextView) dialog.getWindow().findViewById(R.id.message_txt);
        message_txt.setText(R.string.forum_msg_list_clear_confirm);
        Button cancelBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_btn);
        cancelBtn.setText(R.string.game_install_dialog_cancel_button_txt);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().findViewById(R.id.btn_btn_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button okBtn = (Button) dialog.getWindow().findViewById(R.id.ok_btn);
        okBtn.setText(R.string.forum_msg_list_clear_str);
        okBtn.setOnClickListener(new DeleteAllClickListener(this, dialog));
    }

    /**
     * 更新空白,加载状态
     */
    private void updateEmptyState() {
        // The delete-all button is visible only while rows exist, so clear-all is never offered on
        // an empty list.
        if (adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            ViewHelper.setLoadingVisible(emptyView, false);
            deleteAllButton.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            String errorMessage = app.getResources().getString(R.string.empty_for_msg_list_str);
            ViewHelper.bindEmptyView(emptyView, errorMessage, ViewHelper.getStateIcon(1), this,
                    1);
            deleteAllButton.setVisibility(View.GONE);
        }
    }
}
