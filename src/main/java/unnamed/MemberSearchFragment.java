/*
 * Searches guild members by keyword and shows the paged results in an expandable list, with
 * actions on each member. Each search fetches the guild id first; SearchRefreshCallback then
 * requests page 1, and LoadNextPageCallback requests the page after this.page, 10 members per
 * page. Responses come back through onRequestFinished: type 50013 replaces or extends members, and
 * the other handled types rerun the search or update a member after an action. memberActions is
 * created in onActivityCreated, after the views exist, and SearchRefreshCallback uses it.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.expandable.ActionSlideExpandableListView;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberSearchFragment extends LoadTimeFragment implements View.OnClickListener, RequestManager.RequestListener, MessageListener, GuildMemberAdapter2.OnMemberSelectListener {

    /**
     * 远程数据
     */
    List<GuildMemberInfo> members;

    /**
     * 分页信息
     */
    PageInfo page;


    /**
     * Shown only when a loaded list is empty; each refresh hides it first.
     */
    private View emptyView;

    private ImageButton searchButton;

    /**
     * Clicking it scrolls the list to the top, and its text depends on isManager.
     */
    private TextView resultCountView;

    /**
     * 事件处理
     */
    private GuildMemberActionBuilder itemDecoration;

    /**
     * 异步动作
     */
    GuildMemberActionHandler memberActions;

    /**
     * A text view inside the list header that shows page.total from the last response.
     */
    private TextView headerCount;
    /**
     * After an error, showLoading turns this into a retry control that re-enters onClick.
     */
    private View loadingView;

    /**
     * 管理员身份标识
     */
    private boolean isManager;

    /**
     * 数据表格
     */
    private ActionSlideExpandableListView memberList;

    /**
     * 过滤关键字
     */
    String keyword;

    /**
     * 成员适配器
     */
    private GuildMemberAdapter2 memberAdapter;

    /**
     * 底部滚动视图
     */
    private ListLoadMoreFooter loader;

    /**
     * 搜索关键词
     */
    private EditText searchInput;

    /**
     * 当前用户的角色类型
     */
    private int[] roleTypes;


    /**
     * initViews must run before bindListeners and readArguments, because both use the views it
     * finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_member_search, null);
            initViews();
            bindListeners();
            readArguments();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * This runs after readArguments has filled roleTypes, then starts the first search.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        memberActions = new GuildMemberActionHandler(getBaseActivity(), this);
        itemDecoration = new GuildMemberActionBuilder(getBaseActivity());
        memberAdapter.setRoleTypeHelper(itemDecoration);
        memberAdapter.setRoleTypes(roleTypes);
        // The first search uses the "keyword" extra placed in searchInput. An empty keyword fails
        // validation, and nothing is requested.
        refreshMembers();
    }

    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        // This registration is paired with the unregister in unRegisterMessagePump.
        messagePump.register(Message3.MessageType.GUILD_SET_VICE_PRISIDENT, this);
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        messagePump.unregister(Message3.MessageType.GUILD_SET_VICE_PRISIDENT, this);
    }

    /**
     * validateKeyword also stores the trimmed keyword that SearchRefreshCallback sends; if
     * validation fails, nothing is requested.
     */
    final void refreshMembers() {
        if (validateKeyword()) {
            emptyView.setVisibility(View.GONE);
            ViewHelper.setLoadingVisible(loadingView, true);
            GuildManager.getInstance().fetchGuildId(new SearchRefreshCallback(this));
        }
    }


    /**
     * 成员列表拉取
     *
     * @param keyword 搜索关键字
     * @param page    页码，从1开始
     */
    void requestMembers(long guildId, String keyword, int page) {
        // Pages are numbered from 1, with 10 members per page.
        app.getRequestManager().execute(ApiRequestFactory.createSearchMemberRequest(guildId, keyword, page, 10), this);
    }

    /**
     * Non-managers get items that cannot expand, a MemberSearchItemClickListener, and a different
     * result text. Extras must be non-null here.
     */
    private void readArguments() {
        Bundle extras = getExtras();
        String keyword = extras.getString("keyword");
        roleTypes = extras.getIntArray("myRoleTypes");
        searchInput.setText(keyword);

        if (!isManager) {
            memberList.setItemCanExpand(false);
            memberList.setOnItemEventWithoutExpand(new MemberSearchItemClickListener(this));
            resultCountView.setText(app.getString(R.string.member_search_result_count_view_2));
        } else {
            resultCountView.setText(app.getString(R.string.member_search_result_count_view));
        }

    }

    private void initViews() {

        Bundle extras = getExtras();
        // The "ismanager" extra defaults to true when it is absent.
        isManager = extras.getBoolean("ismanager", true);
        memberList = (ActionSlideExpandableListView) findView(R.id.search_content);
        searchInput = (EditText) findView(R.id.search_input);
        searchButton = (ImageButton) findView(R.id.search_btn);
        emptyView = findView(R.id.empty_container);
        loadingView = findView(R.id.data_loading);
        resultCountView = (TextView) findView(R.id.search_result_count);
        resultCountView.setText(app.getString(R.string.member_search_result_count_view, 0));

        View headerView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.guild_member_search_header, memberList,
                false);

        headerCount = (TextView) headerView.findViewById(R.id.admin_total);

        memberList.addHeaderView(headerView);

        memberAdapter = new GuildMemberAdapter2(getBaseActivity(), isManager);

        // members is null at this point, before any response.
        memberAdapter.setMembers(members);

        memberList.setAdapter(memberAdapter);

        loader = new ListLoadMoreFooter(memberList);

        // A footer click loads the next page through showFilterDialog.
        loader.setLoadMoreClickListener(new SearchTriggerClickListener(this));

        hideKeyboard();
    }

    protected void hideKeyboard() {
        JsonUtils2.hideKeyboard(app, searchInput.getWindowToken());
    }

    private void bindListeners() {
        findView(R.id.member_search_view).setOnClickListener(this);
        resultCountView.setOnClickListener(this);
        memberAdapter.setSelectListener(this);
        searchButton.setOnClickListener(this);

        searchInput.setOnEditorActionListener(new MemberSearchEditorActionListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_search_view:
                //隐藏虚拟键盘
                hideKeyboard();
                goBack();
                break;
            case R.id.search_result_count:
                memberList.setSelection(0);
                break;
            case R.id.search_btn:
                hideKeyboard();
                // Clearing page and resetting the footer makes the next response a first page,
                // which replaces the list instead of being appended.
                page = null;
                loader.reset();
                refreshMembers();
                break;
            case R.id.data_loading:
                refreshMembers();
                break;
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle data) {
        // The loading view is hidden for every finished request, whatever its type.
        ViewHelper.setLoadingVisible(loadingView, false);
        switch (request.getRequestType()) {
            case 50013:
                onMembersLoaded(data);
                break;
            case 50002:
                // The bundle needs Privilege's class loader before PrivilegeSettingFragment reads
                // it.
                data.setClassLoader(Privilege.class.getClassLoader());
                PrivilegeSettingFragment.newInstance(data).show(getBaseActivity());
                break;
            case 50003:
                onRefreshDone(data);
                break;
            // A 50027 response updates the designation locally and tells other screens to refresh
            // their member lists.
            case 50027:
                onDesignationUpdated(data);
                messagePump.send(Message3.MessageType.GUILD_REFRESH_MEMBER_lIST, null);
                break;
            case 50012:
                refreshMembers();
                messagePump.send(Message3.MessageType.GUILD_REFRESH_MEMBER_lIST, null);
                break;

        }
    }

    private void onRefreshDone(Bundle data) {
        refreshMembers();
    }

    /**
     * 处理更新头衔的响应
     */
    private void onDesignationUpdated(Bundle data) {
        app.showToastRes(R.string.member_search_text);
        long ucid = data.getLong("ucid");
        GuildMemberInfo m = findMember(members, ucid);
        if (m != null) {
            m.designation = data.getString("designation");
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A linear scan that returns the first match on ucId, or null for a null list or no match.
     */
    private GuildMemberInfo findMember(List<GuildMemberInfo> members, long ucid) {
        if (members != null) {
            int size = members.size();
            for (int i = 0; i < size; i++) {
                GuildMemberInfo m = members.get(i);
                if (m.ucId == ucid) {
                    return m;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * A page is appended only when both this.page and the incoming page exist and the incoming
     * currPage is larger: current 1 with incoming 2 appends, while current 2 with incoming 1
     * replaces. A replacement collapses expanded rows and scrolls to the top. The page must be
     * non-null, because page.total is read.
     */
    private void onMembersLoaded(Bundle data) {
        data.setClassLoader(GuildMemberInfo.class.getClassLoader());
        ArrayList<GuildMemberInfo> list = data.getParcelableArrayList("memberList");
        PageInfo page = data.getParcelable("page");

        if (page != null && this.page != null &&
            page.currPage > this.page.currPage) //看是否是更新的页
        {
            members.addAll(list);

            // When nextPage is -1, the grown list is passed to the adapter again.
            if (page.nextPage == -1) {
                memberAdapter.setMembers(members);
            }

            memberAdapter.notifyDataSetChanged();

        } else {
            members = list;
            memberAdapter.setMembers(members);
            memberAdapter.notifyDataSetChanged();
            memberList.collapse();
            memberList.setSelection(0);
        }

        // The next LoadNextPageCallback requests currPage + 1 from this stored page.
        this.page = page;
        loader.onPageLoaded(page);
        headerCount.setText(String.format(app.getString(R.string.member_search_header_count), page.total));

        if (members == null || members.size() == 0) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    /**
     * Every request type takes this path: the list and empty view are hidden, retry is bound, and
     * a toast shows the resolved message or the default text.
     */
    @Override
    public void onRequestError(Request request, Bundle data, int requestResponseCode, int bizResultCode,
                               String bizResultDesc) {
        ViewHelper.setLoadingVisible(loadingView, false);
        showLoading();
        String msg = ErrorMessages.resolveMessage(requestResponseCode, bizResultDesc);
        if (!TextUtils.isEmpty(msg)) {
            app.showToast(msg);
        } else {
            app.showToastRes(R.string.member_pick_text);
        }

    }

    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            memberList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            memberList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyword is stored trimmed before the check, even when the check then fails.
     */
    private boolean validateKeyword() {
        keyword = searchInput.getText().toString().trim();
        return ValidationUtils.checkEditTextNotEmpty(searchInput, R.string.member_search_search_input);
    }

    /**
     * 底部加载更多
     */
    final void showFilterDialog() {
        GuildManager.getInstance().fetchGuildId(new LoadNextPageCallback(this));
    }


    @Override
    public void onMemberSelect(View view, int position, int action) {
        // position is looked up in memberAdapter, and memberActions, built with this fragment,
        // carries out the action.
        GuildMemberInfo member = memberAdapter.getMember(position);
        memberActions.performAction(member, action);
    }

    /**
     * Hides the list and empty view and binds loadingView as a retry control that calls onClick
     * with data_loading.
     */
    private void showLoading() {
        emptyView.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);
        ViewHelper.bindRetryView(loadingView, this);
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
        switch (msg.type) {
            // When a vice president is set, the same search is rerun.
            case GUILD_SET_VICE_PRISIDENT:
                refreshMembers();
                break;
        }
    }
}
