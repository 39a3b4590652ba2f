/*
 * Paged multi-select list of join-guild requests that a manager approves or rejects in bulk.
 * refreshView checks the privilege from the extras and, if granted, loads page currentPage through
 * ListRefreshCallback. Bottom scrolling loads later pages through PageInfoCallback, and both paths
 * end in handleLoadedData and showPage. The selection lives in the ListView's checked positions,
 * capped at 20, with checkedCount kept as a running tally. Approve or reject sends the
 * comma-joined checked ids through ApproveRequestCallback, and a GUILD_JOIN_APPROVE_SUCCESS
 * message also triggers refreshView.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.BottomLoadListView;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.management.guildmanager.model.PrivilegeInfo;
import cn.brivovia.guild.biz.management.todo.model.JoinGuildApproveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuildJoinApproveFragment extends LoadTimeFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MessageListener {
    private BottomLoadListView listView;
    /**
     * Page info last shown; null means no further pages, which makes loadNextPage a no-op.
     * PageInfoCallback reads currPage from it to pick the next page.
     */
    PageInfo pageInfo;
    /**
     * Package-visible because ApproveResultCallback reads its count after an operation.
     */
    JoinGuildApproveAdapter adapter;
    View progressView;
    private TextView selectAllButton;

    /**
     * Starts as an immutable empty list; initViews and each loaded page replace it.
     */
    private List<JoinGuildApproveInfo> dataList = Collections.emptyList();
    /**
     * Mirrors the select button's label: flipped on each click and recomputed by
     * updateSelectButton.
     */
    private boolean allSelected = false;

    /**
     * Page requested by every full refresh; nothing in this class changes it from 1.
     */
    int currentPage = 1;

    /**
     * Running count of checked rows, compared against the 20-item limit in onItemClick.
     */
    int checkedCount = 0;

    private Privilege privilege;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept, so views are found and wired only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guild_join_approve, container, false);
            initViews();
        }
        // Runs on every onCreateView, so the list is fetched again each time the view is created.
        refreshView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {
        selectAllButton = (TextView) findView(R.id.select_btn);
        selectAllButton.setOnClickListener(this);

        listView = (BottomLoadListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnBottomStyle(true);
        listView.setAutoLoadOnBottom(true);
        listView.setShowFooterWhenNoMore(true);
        listView.setFooterNoMoreText(getString(R.string.msg_has_load_all));
        // The bottom listener calls loadNextPage when the list reaches its end.
        listView.setOnBottomListener(new BottomLoadListener(this));
        listView.setOnScrollListener(this);
        progressView = findView(R.id.id_loading_progressbar);
        progressView.setOnClickListener(this);

        // In multiple-choice mode the ListView keeps the checked positions that hold the
        // selection.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        findView(R.id.reject_btn).setOnClickListener(this);
        findView(R.id.approve_btn).setOnClickListener(this);

        // The adapter gets a mutable list in place of the initial empty one.
        dataList = ListUtils.newArrayList();
        adapter = new JoinGuildApproveAdapter(getActivity());
        adapter.setItems(dataList);
        listView.setAdapter(adapter);
        // Bottom loading stays off until refreshView turns hasMore on.
        listView.setHasMore(false);
    }

    final void loadNextPage() {
        // Only runs while a page is known; PageInfoCallback then requests currPage + 1.
        if (pageInfo != null) {
            GuildManager.getInstance().fetchGuildId(new PageInfoCallback(this));
        }
    }

    private void showPage(PageInfo pageInfo, List<JoinGuildApproveInfo> dataList) {
        if (pageInfo != null) {
            this.pageInfo = pageInfo;
            // A nextPage of -1 marks the last page, so no further bottom loads are offered.
            if (-1 == pageInfo.nextPage) {
                listView.setHasMore(false);
                if (dataList == null || dataList.size() == 0) {
                    // An empty first page means nothing is left, e.g. after every request was
                    // handled, so the old rows are removed.
                    if (1 == pageInfo.currPage && adapter.getItems() != null) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Clearing pageInfo stops loadNextPage from requesting again, and nothing is
                    // appended.
                    this.pageInfo = null;
                    listView.setShowFooterWhenNoMore(false);
                    listView.onBottomComplete();
                    return;
                } else {
                    listView.setShowFooterWhenNoMore(true);
                }
            }
        }

        if (adapter.getItems() == null) {
            adapter.setItems(new ArrayList<JoinGuildApproveInfo>());
        }

        // Page 1 replaces the rows and later pages append: page 1 with 20 items then page 2 with 5
        // gives 25 rows.
        if (pageInfo != null && 1 == pageInfo.currPage) {
            adapter.clear();
        }
        adapter.getItems().addAll(dataList);
        adapter.notifyDataSetChanged();
        // Stored again here, so a null page also clears pageInfo and ends paging.
        this.pageInfo = pageInfo;
        listView.onBottomComplete();
    }

    final void handleLoadedData(Bundle data) {
        // dataList is null when the reply has no list; handleLoadedData then shows the empty view.
        PageInfo page = data.getParcelable("page");
        dataList = data.getParcelableArrayList("dataList");
        if (dataList == null) {
            ViewStub stub = (ViewStub) findView(R.id.empty_view_stub);
            // A ViewStub removes itself once inflated, so on later calls findView returns null and
            // this block is skipped.
            if (stub != null) {
                stub.inflate().setVisibility(View.VISIBLE);
                findView(R.id.operation_layout).setVisibility(View.GONE);
                findView(R.id.select_layout).setVisibility(View.GONE);
                findView(R.id.tip_text_view).setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        } else {
            showPage(page, dataList);
        }
    }

    private boolean hasPrivilege(Privilege privilege) {
        // True only for a non-null privilege with a non-empty info list.
        return privilege != null && privilege.privilegeInfoList != null && privilege.privilegeInfoList.size() > 0 ? true : false;
    }

    private boolean hasPrivilegeCode(Privilege privilege, String privilegeCode) {
        // Compares each entry's code with the exact string; the list must be non-null.
        for (PrivilegeInfo info : privilege.privilegeInfoList) {
            if (privilegeCode.equals(info.code)) {
                return true;
            }
        }
        return false;
    }

    final void refreshView() {
        // Turns bottom loading back on and hides the no-more footer before a reload.
        listView.setHasMore(true);
        listView.setShowFooterWhenNoMore(false);

        Bundle bundle = getExtras();
        // The privilege is read from the extras on every refresh.
        privilege = bundle.getParcelable("privilege");

        // hasPrivilege runs first, so hasPrivilegeCode never sees a null privilege or list.
        if (hasPrivilege(privilege) && hasPrivilegeCode(privilege, getString(R.string.privilege_code_guild_join_approve))) {
            loadApproveList();
        } else {
            ViewStub noPrivilegeViewStub = (ViewStub) findView(R.id.empty_view_stub);
            // Null after the stub's first inflation, so the no-privilege text is set up only once.
            if (noPrivilegeViewStub != null) {
                // 执行更换文案操作
                View noPrivilegeView = noPrivilegeViewStub.inflate();
                noPrivilegeView.setVisibility(View.VISIBLE);
                TextView titleView = (TextView) noPrivilegeView.findViewById(R.id.title);
                titleView.setText(R.string.guild_no_privilege_tip_msg);
                noPrivilegeView.findViewById(R.id.sub_title).setVisibility(View.GONE);
            }

            findView(R.id.operation_layout).setVisibility(View.GONE);
            findView(R.id.select_layout).setVisibility(View.GONE);
            findView(R.id.tip_text_view).setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    private void loadApproveList() {
        // The spinner shows during the guild id lookup; ListRefreshCallback hides it and shows it
        // again for the list request.
        ViewHelper.setLoadingVisible(progressView, true);

        GuildManager.getInstance().fetchGuildId(new ListRefreshCallback(this));
    }

    // 全选、取消全选
    private void toggleSelectAll(boolean select) {
        // Select checks at most the first 20 rows, e.g. with 35 rows loaded positions 0 to 19
        // become checked. Deselect unchecks as many checked rows as checkedCount says.
        int count = adapter.getCount();
        if (select) {
            checkedCount = count <= 20 ? count : 20;
            selectAllButton.setText(R.string.unselect_all);
            selectFirstChecked(checkedCount, select);
            // Scrolls to the top, where the checked rows are.
            listView.smoothScrollToPosition(0);
        } else {
            setCheckedRange(checkedCount, select);
            selectAllButton.setText(R.string.select_all);
            // Zeroed after setCheckedRange has already resynced it from the list.
            checkedCount = 0;
        }
    }

    // 设置被选中的项
    void setCheckedCount(int count, boolean select) {
        // Sets positions 0 to count-1 to select, touching only those that differ, then resyncs
        // checkedCount. It does nothing when the ListView has no checked-position array.
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        if (positions != null) {
            for (int i = 0; i < count; i++) {
                if (positions.get(i) != select) {
                    listView.setItemChecked(i, select);
                }
            }
            checkedCount = getCheckedCount();
            notifyAdapterChanged();
        }
    }

    public int getCheckedCount() {
        // From Honeycomb on, the ListView counts directly; before that the sparse array is
        // scanned, since it can keep false entries for unchecked positions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return listView.getCheckedItemCount();
        } else {
            SparseBooleanArray positions = listView.getCheckedItemPositions();
            int count = positions.size();
            int checkedCount = 0;
            for (int i = 0; i < count; i++) {
                if (positions.valueAt(i)) {
                    checkedCount++;
                }
            }
            return checkedCount;
        }
    }

    private void selectFirstChecked(int checkedCount, boolean select) {
        // Clears every checked row, then checks the first checkedCount positions: with rows 3 and
        // 25 checked and 30 rows loaded, both are cleared and rows 0 to 19 become checked.
        int count = getCheckedCount();
        setCheckedRange(count, false);
        setCheckedCount(checkedCount, select);
        // The parameter hides the field, so the field is set through this and resynced from the
        // list.
        this.checkedCount = getCheckedCount();
    }

    final void setCheckedRange(int checkedCount, boolean value) {
        // Scans from position 0 and flips rows that differ from value, stopping after checkedCount
        // flips. checkedNumber is incremented before the compare, so a checkedCount of 0 never
        // matches and every differing row is flipped.
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        if (positions != null) {
            int checkedNumber = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                if ((positions.get(i) != value)) {
                    listView.setItemChecked(i, value);
                    checkedNumber++;
                    if (checkedNumber == checkedCount) {
                        break;
                    }
                }
            }
            this.checkedCount = getCheckedCount();
            notifyAdapterChanged();
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void notifyAdapterChanged() {
        // Notifies through the ListAdapter cast back to BaseAdapter, so any adapter returned must
        // extend BaseAdapter.
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            BaseAdapter baseAdapter = (BaseAdapter) adapter;
            baseAdapter.notifyDataSetChanged();
        }
    }

    // 1-通过，2-拒绝
    public void showApproveConfirmDialog(final int action) {
        // Builds the confirm dialog from the checked rows, or shows a toast when nothing is
        // checked.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View customView = LayoutInflater.from(this.getActivity()).inflate(R.layout.guild_dialog_with_checkbox, null);
        builder.setCustomView(customView);
        TextView textView = (TextView) customView.findViewById(R.id.dialog_message);
        final CheckBox checkBox = (CheckBox) customView.findViewById(R.id.dialog_checkbox);
        // first is the first non-empty user name among checked rows, second the comma-joined ids.
        Pair<String, String> pair = getSelectedNamesAndIds();

        String actionText = null;
        StringBuffer sb = new StringBuffer(pair.first);
        // Splitting counts the ids: one id takes the multi_manager_users_b text, several take
        // multi_manager_users_a formatted with checkedCount. With nothing checked, splitting the
        // empty string gives one element, so the single form is built but never shown.
        String userIds[] = pair.second.split(",");
        if (userIds.length == 1) {
            sb.append(String.format(getResources().getString(R.string.multi_manager_users_b)));
        } else {
            sb.append(String.format(getResources().getString(R.string.multi_manager_users_a), checkedCount));
        }

        String message = sb.toString();
        if (action == 1) {
            actionText = "您将批准" + message;
            textView.setText(actionText);
        } else if (action == 2) {
            actionText = "您将拒绝" + message;
            textView.setText(actionText);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(getString(R.string.not_approve_next));
        }

        // An empty id string means nothing is checked, so a toast asks for a selection instead of
        // the dialog.
        if (pair.second.length() == 0) {
            app.showToast(getString(R.string.notice_select_user_first));
        } else {
            // Here the positive button is labelled cancel and only dismisses; the negative confirm
            // button carries ApproveConfirmListener, which sends the request.
            builder.setTitle(getString(R.string.msg_prompt_title)).setCloseButtonVisible(true)
                    .setPositiveButton(getString(R.string.cancel)).setPositiveDismiss()
                    .setNegativeButton(getString(R.string.confirm))
                    .setNegativeListener(new ApproveConfirmListener(this, checkBox, pair, action)).create().show();
        }
    }

    @Override
    protected void unRegisterMessagePump() {
        // Removing the registration here, paired with registerMessagePump, stops success messages
        // from reaching this fragment.
        super.unRegisterMessagePump();
        app.getEventBus().unregister(Message3.MessageType.GUILD_JOIN_APPROVE_SUCCESS, this);
    }

    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        app.getEventBus().register(Message3.MessageType.GUILD_JOIN_APPROVE_SUCCESS, this);
    }

    private Pair<String, String> getSelectedNamesAndIds() {
        // Walks every adapter row in order: checked rows with ids 7 and 9 give the string 7,9.
        int count = getAdapter() != null ? getAdapter().getCount() : 0;
        String userIds = "";
        String userName = "";
        for (int i = 0; i < count; i++) {
            JoinGuildApproveInfo info = (JoinGuildApproveInfo) getAdapter().getItem(i);
            if (listView.isItemChecked(i)) {
                // The first id has no leading comma; each later one is joined with a comma.
                if (TextUtils.isEmpty(userIds)) {
                    userIds = "" + info.id;
                } else {
                    userIds += "," + info.id;
                }

                // Only the first non-empty name is kept.
                if (!TextUtils.isEmpty(info.userName) && TextUtils.isEmpty(userName)) {
                    userName = info.userName;
                }
            }
        }
        return Pair.create(userName, userIds);
    }

    void sendApproveRequest(String ids, int dontApproveNext, int action) {
        // The guild id is looked up first; the don't-approve flag travels in
        // ApproveRequestCallback's position slot.
        GuildManager.getInstance().fetchGuildId(new ApproveRequestCallback(this, ids, action, dontApproveNext));
    }

    void showError(String errorMsg) {
        // Used for error codes 5002702 to 5002705; its negative listener reloads the list.
        new CustomDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.msg_prompt_title))
                .setCloseButtonVisible(true).setMessage(errorMsg).clearPositiveButton(false)
                .setNegativeButton(getString(R.string.cancel)).setNegativeListener(new ReloadOnConfirmListener(this))
                .create().show();
    }

    private int countCheckedUpTo(int count) {
        // Counts checked rows in order, returning early only when a checked row sits exactly at
        // index count; otherwise it counts them all. With rows 0 to 19 checked and count 20 it
        // scans to the end and returns 20, and with rows 0 to 20 checked it stops at row 20 and
        // returns 21.
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        if (positions != null) {
            int checkedCount = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (positions.get(i)) {
                    checkedCount++;
                    if (i == count) {
                        return checkedCount;
                    }
                }
            }
            return checkedCount;
        }
        return 0;
    }

    final void updateSelectButton() {
        int selected = countCheckedUpTo(20);
        // The button offers unselect when 20 rows are checked or every loaded row is, which
        // includes 0 checked on an empty list.
        if (20 == selected || adapter.getCount() == selected) {
            selectAllButton.setText(R.string.unselect_all);
            allSelected = true;
        } else {
            selectAllButton.setText(R.string.select_all);
            allSelected = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_btn:
                // The flag flips before the toggle, so the click acts on the new state.
                allSelected = !allSelected;
                toggleSelectAll(allSelected);
                break;
            case R.id.approve_btn:
                // 点击通过
                showApproveConfirmDialog(1);
                break;
            case R.id.reject_btn:
                // 点击拒绝
                showApproveConfirmDialog(2);
                break;
            case R.id.id_loading_progressbar:
                // 点击刷新
                refreshView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In multiple-choice mode the ListView toggles the row before calling this, so checked is
        // the new state.
        boolean checked = listView.isItemChecked(position);
        // At the 20 limit a newly checked row is unchecked again and a toast is shown; otherwise
        // checkedCount follows the toggle.
        if (checkedCount >= 20 && checked) {
            listView.setItemChecked(position, !checked);
            app.showToast(app.getString(R.string.exceed_limit));
        } else {
            if (checked) {
                ++checkedCount;
            } else {
                --checkedCount;
            }
            listView.setItemChecked(position, checked);
            updateSelectButton();
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        // A success message from the detail screen reloads the list.
        switch (message.type) {
            case GUILD_JOIN_APPROVE_SUCCESS:
                refreshView();
                break;
            default:
                break;
        }
    }

}
