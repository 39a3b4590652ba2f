/*
 * Shows a guild's member list in one of two modes: manager mode, where a horizontal strip of
 * management members opens a role-action popup, and plain mode, where a tap navigates to target
 * 2060 with the member's ucid. requestMembers sends every list request, either directly with the
 * guildId from the extras or after GuildManager supplies the id, and each response comes back to
 * onRequestFinished or onRequestError by request type. handleMemberList replaces or appends the
 * paged common list depending on the page number. Sort choices from the header popups re-request
 * page one with a new sort string. Operation results (50003, 50012, 50027) toast, reload or patch
 * rows, and broadcast a manage event.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.HorizontalListView;
import app.velritia.cn.biz.base.ui.StickyListView.StickyListHeadersListViewWithSlideExpandable;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 成员管理页
 *
 */
public class MemberManageFragment extends BaseFragment4 implements View.OnClickListener, AdapterView.OnItemClickListener,
        HorizontalListView.OnScrollStateChangedListener, RequestManager.RequestListener, MessageListener,
        GuildMemberAdapter2.OnMemberClickListener, GuildMemberAdapter2.OnMemberSelectListener {
    /**
     * Width of one tab-strip item: a third of the screen width minus the strip's side margins. It
     * is static so SnapScrollRunnable can read it. Example: a 1080 px screen with 30 px margins on
     * each side gives (1080-30-30)/3 = 340.
     */
    public static int itemWidth;
    EditText searchEdit;
    private ImageButton searchButton;
    private View leftArrow, rightArrow, emptyView;
    private TextView countText;
    private MemberAdapter tabAdapter;
    private PopupWindow sortPopup;
    private GuildMemberAdapter2 memberAdapter;
    /**
     * Data of the horizontal tab strip; replaced whole when a response has typeId 0 or 1.
     */
    private ArrayList<GuildMemberInfo> managementList;
    /**
     * The paged common member list; null until the first response, then replaced or appended to by
     * handleMemberList.
     */
    ArrayList<GuildMemberInfo> commonUserList;
    HorizontalListView tabList;
    private StickyListHeadersListViewWithSlideExpandable memberList;
    private int leftMargin;
    private int[] myRoleTypes;
    private TextView titleText;
    /**
     * The current sort, joined by getSortParam; restoreSortOrder overwrites it with the server's
     * "commonUserSort" whenever that is present.
     */
    private String sortKey = "default", sortOrder = "asc";
    // 管理模式还是普通成员列表
    private boolean isManager = true;
    private GuildMemberActionBuilder roleResolver;

    /**
     * Taken from the extras or h5Params; in manager mode requests use the id from GuildManager
     * instead, and this field then only feeds stats.
     */
    int guildId;
    private View loadingView;
    SortPopupWindow sortHelper;
    private View headerView;
    /**
     * Page info of the last common-list response. While it is null loadNextPage does nothing and
     * the next response replaces the list.
     */
    private PageInfo lastPage;
    private ListLoadMoreFooter loadMoreScroller;
    /**
     * Which lists the last response carried: 0 both, 1 the management list only, 2 the common list
     * only.
     */
    private int typeId;
    GuildMemberActionHandler operator;

    private View filterAnchor;

    private View filterButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, adapters and helpers are built only the first time; later calls reuse rootView as
        // it is.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.bill_member_list_management, null);
            initViews(inflater);
            bindListeners();
            // initViews must run first, because bindListeners and the adapter setup here use the
            // views and memberAdapter it creates.
            roleResolver = new GuildMemberActionBuilder(getBaseActivity());
            memberAdapter.setRoleTypeHelper(roleResolver);
            sortHelper = new SortPopupWindow(getBaseActivity(), this);
            operator = new GuildMemberActionHandler(getBaseActivity(), this);
            // Runs last because the non-manager path calls operator.setGuildId synchronously and
            // the response handler reads sortHelper, so both must already exist.
            refreshMembers();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(LayoutInflater inflater) {
        getResources();

        filterAnchor = findView(R.id.filter_anchor);
        titleText = (TextView) findView(R.id.title);
        state = new MenuActionHandlers();
        filterButton = findView(R.id.forum_filter_btn);
        loadingView = findView(R.id.loading_view);
        searchButton = (ImageButton) findView(R.id.search_btn);
        searchEdit = (EditText) findView(R.id.search_edit);
        memberList = (StickyListHeadersListViewWithSlideExpandable) findView(R.id.member_list);
        headerView = inflater.inflate(R.layout.view_management_member_header, null);
        tabList = (HorizontalListView) headerView.findViewById(R.id.management_category);
        countText = (TextView) headerView.findViewById(R.id.countText);
        countText.setText(app.getString(R.string.guild_member_count_fmt, 0));
        leftArrow = headerView.findViewById(R.id.left_arrow);
        rightArrow = headerView.findViewById(R.id.right_arrow);
        emptyView = findView(R.id.ver_mid_container);
        emptyView.setBackgroundResource(R.drawable.img_empty);
        ((TextView) findView(R.id.empty_text)).setText(R.string.empty_no_guild_member);
        ((TextView) findView(R.id.mid_info)).setText(R.string.empty_filter_no_content);

        // itemWidth splits the strip's usable width into three equal slots, so three tabs fill one
        // screen.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabList.getLayoutParams();
        leftMargin = lp.leftMargin;
        itemWidth = (JsonUtils2.getScreenWidth(getBaseActivity().getApplicationContext())
                - leftMargin - lp.rightMargin) / 3;

        Bundle bundle = getExtras();
        String h5Params = bundle.getString("h5Params");
        // Without h5Params the mode and id come from plain extras, with manager mode as the
        // default.
        if (TextUtils.isEmpty(h5Params)) {
            isManager = bundle.getBoolean("ismanager", true);
            guildId = bundle.getInt("guildId");
        } else {
            // If h5Params is not valid JSON or lacks guildId, the exception is swallowed with
            // isManager still true and guildId unchanged; a missing "from" throws only after both
            // are set.
            try {
                JSONObject jsonObject = new JSONObject(h5Params);
                guildId = jsonObject.getInt("guildId");
                isManager = false;
                jsonObject.getString("from");
            } catch (Exception e) {
            }
        }
        if (isManager) {
            titleText.setText(app.getString(R.string.management_member));
        } else {
            titleText.setText(app.getString(R.string.bill_title_member));
        }

        tabAdapter = new MemberAdapter(getBaseActivity(), itemWidth, isManager);
        tabList.setAdapter(tabAdapter);

        memberList.addHeaderView(headerView);
        memberAdapter = new GuildMemberAdapter2(getBaseActivity(), isManager);
        memberList.setAdapter(memberAdapter);
        // In plain mode rows do not expand, and a tap goes straight to MemberItemClickListener.
        if (!isManager) {
            memberList.setItemCanExpand(false);
            memberList.setOnItemEventWithoutExpand(new MemberItemClickListener(this));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshMembers() {
        ViewHelper.setLoadingVisible(loadingView, true);
        requestMembers(0, getSortParam(), 1, true);

        // Registers a callback that updates the member count line from GuildManager's guild info.
        GuildManager.getInstance().addGuildInfoCallback(new GuildInfoCallback(this));
    }

    final void loadNextPage() {
        // Asks for the page after the last one received with isRefresh false, so handleMemberList
        // appends it; no page has arrived yet while lastPage is null.
        if (lastPage != null) {
            requestMembers(2, getSortParam(), lastPage.currPage + 1, false);
        }
    }

    private void requestMembers(final int requestType, final String sort, final int page,
            final boolean isRefresh) {
        // A manager first waits for GuildManager's guild id, and MemberListCallback sends the
        // request; otherwise the request goes out at once with the field guildId.
        if (isManager) {
            // 管理者需先取得公会 id
            GuildManager.getInstance().fetchGuildId(
                    new MemberListCallback(this, requestType, isRefresh, sort, page));
        } else {
            operator.setGuildId(guildId);
            // Pages hold 10 members; the fragment itself receives the result.
            app.getRequestManager().sendRequest(
                    ApiRequestFactory.createCombineMemberListRequest(guildId, requestType,
                            isRefresh, sort, page, 10),
                    MemberManageFragment.this);
        }
    }

    private void requestMembersBySort(String sort) {
        showLoading(R.string.loading, true);
        // Page 1 is never above lastPage.currPage, so the sorted result replaces the list instead
        // of appending.
        requestMembers(2, sort, 1, false);
    }

    private void bindListeners() {
        findView(R.id.back_button).setOnClickListener(this);
        findView(R.id.title).setOnClickListener(this);
        tabList.setOnItemClickListener(this);
        tabList.setOnScrollStateChangedListener(this);
        searchButton.setOnClickListener(this);
        memberAdapter.setClickListener(this);
        memberAdapter.setSelectListener(this);
        filterButton.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener2(this));
        // The footer watches the wrapped list's scrolling and gets each page through onPageLoaded
        // in handleMemberList.
        loadMoreScroller = new ListLoadMoreFooter(memberList.getWrappedList(), false);
        memberList.setOnScrollListener(loadMoreScroller);
        loadMoreScroller.setLoadMoreClickListener(new MemberLoadMoreClickListener(this));
    }

    private void updateLeftArrow(int scrollX) {
        // The left arrow shows only when the strip is scrolled away from its start.
        if (scrollX == 0) {
            hideView(leftArrow);
        } else {
            showView(leftArrow);
        }
    }

    private void updateBottomArrow(int scrollX) {
        // Hides the right arrow within 3 px of the last full screen of tabs. Example: 5 tabs at
        // 340 px give a limit of (5-3)*340 = 680, so scrollX 677 or more hides it.
        if (scrollX + 3 >= (tabList.getAdapter().getCount() - 3)
                * itemWidth) {
            hideView(rightArrow);
        } else {
            showView(rightArrow);
        }
    }

    private void showView(View view) {
        // showView and hideView only switch between GONE and VISIBLE; an INVISIBLE view is left
        // alone.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes managementList, the data of the tab strip this listener is attached
        // to.
        GuildMemberInfo info = managementList.get(position);

        GuildMemberInfo member = managementList.get(position);
        List<RoleOption> actions = roleResolver.getAvailableActions(member, myRoleTypes);
        if (isManager) {
            View contentView = LayoutInflater.from(app).inflate(R.layout.popup_role, null);

            HorizontalListView roleList = (HorizontalListView) contentView.findViewById(R.id.role_list);
            View innerArrow = contentView.findViewById(R.id.inner_arrow);

            // Centres the popup's pointer under the tapped tab. Example: leftMargin 30, itemWidth
            // 340, position 4 with first visible 3 gives relativePos 1, arrowLeft 30 + 1.5*340 =
            // 540, and lp.leftMargin is 540 minus half the pointer's width.
            int relativePos = position - tabList.getFirstVisiblePosition();
            int arrowLeft = (int) (leftMargin + (relativePos + 0.5) * itemWidth);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) innerArrow.getLayoutParams();
            lp.leftMargin = arrowLeft - (lp.width >> 1);
            innerArrow.setLayoutParams(lp);

            View moreArrow = contentView.findViewById(R.id.more_arrow);

            // A detached fragment stops here, before any popup is created.
            if (!isActive()) {
                return;
            }
            RoleAdapter adapter = new RoleAdapter(app, actions);
            roleList.setAdapter(adapter);
            PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    JsonUtils2.dpToPx(app.getApplicationContext(), 58.0F));
            // A background drawable together with outside touch and focus lets the popup close
            // when the user touches outside it.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            if (isActive()) {
                // The popup drops 12 dp up, overlapping the bottom of the tab strip.
                window.showAsDropDown(tabList, 0, JsonUtils2.dpToPx(app, -12.0F));
                roleList.setOnItemClickListener(new PopupItemClickListener(this, actions, member, window));
                roleList.setOnScrollStateChangedListener(new TabScrollListener(this, adapter, moreArrow));
            }

        } else {
            StatManager.getInstance().addStatWithAllValues("pg_guildcard", "ghcylb_all",
                    "" + guildId, "");
            Bundle bundle = new Bundle();
            bundle.putLong("ucid", info.ucId);
            bundle.putLong("groupId", getExtras().getLong("groupId"));
            Navigator.navigate(2060, bundle);
            JsonUtils2.hideSoftInput(app, searchEdit.getWindowToken());
        }

    }

    @Override
    public void onScrollStateChanged(HorizontalListView view,
            HorizontalListView.OnScrollStateChangedListener.ScrollState step) {
        int distance = view.getCurrentX();
        switch (step) {
            case SCROLL_STATE_IDLE:
                // A nonzero remainder means the strip stopped between tabs, so a snap is posted to
                // run after this idle event.
                final int remainder = distance % itemWidth;
                updateLeftArrow(distance);
                updateBottomArrow(distance);
                if (remainder != 0) {
                    tabList.post(new SnapScrollRunnable(this, distance));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(HorizontalListView view, int dx) {
        // Arrows also follow live scrolling, not only the idle state.
        updateLeftArrow(view.getCurrentX());
        updateBottomArrow(view.getCurrentX());
    }

    @Override
    public void onMemberClick(View v) {
        // The soft keyboard is hidden before either sort popup opens 100 ms later on the title
        // view's handler.
        JsonUtils2.hideSoftInput(app, searchEdit.getWindowToken());
        switch (v.getId()) {
            case R.id.sort_order_header:

                titleText.postDelayed(new SortHeaderRunnable(this, v), 100);
                break;
            case R.id.sort_orderby_header:

                titleText.postDelayed(new ShowSortPopupRunnable(this, v), 100);

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The bundle is used only by the weekly and monthly page entries.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back_button:
                JsonUtils2.hideSoftInput(app, searchEdit.getWindowToken());
                goBack();
                break;
            case R.id.title:
                // Tapping the title scrolls the member list back to the top.
                memberList.setSelection(0);
                break;
            case R.id.search_btn:
                JsonUtils2.hideSoftInput(app, searchEdit.getWindowToken());
                if (!isManager) {
                    StatManager.getInstance().addStatWithAllValues("btn_newsearchguildmbr", "ghcylb_all",
                            "" + guildId, "");
                }
                openSearch();
                break;
            case R.id.default_header:
                // Re-choosing the default sort while it is already active sends nothing and leaves
                // the popup open.
                if (!"default".equals(sortKey)) {
                    requestMembersBySort(SortOrderUtils.buildSortParam(sortKey, sortOrder, "default"));
                    sortHelper.dismiss();
                }
                break;
            case R.id.weekly_page_entry:
                bundle.putInt("page_type", 1);
                // Only the weekly entry passes the current sort string on to target 2002.
                bundle.putString("sort", SortOrderUtils.joinSortParam(sortKey, sortOrder));
                JsonUtils2.hideSoftInput(app, searchEdit.getWindowToken());
                Navigator.navigate(2002, bundle);
                sortPopup.dismiss();
                break;
            case R.id.month_page_entry:
                bundle.putInt("page_type", 2);
                Navigator.navigate(2002, bundle);
                sortPopup.dismiss();
                break;
            case R.id.level_header:
                // Level, join time and contribution re-request on every tap, even when already
                // active; SortOrderUtils builds the new sort from the current key and order.
                requestMembersBySort(SortOrderUtils.buildSortParam(sortKey, sortOrder, "level"));
                sortHelper.dismiss();
                break;
            case R.id.join_time_header:
                requestMembersBySort(SortOrderUtils.buildSortParam(sortKey, sortOrder, "joinTime"));
                sortHelper.dismiss();
                break;
            case R.id.contribution_header:
                requestMembersBySort(SortOrderUtils.buildSortParam(sortKey, sortOrder, "contribution"));
                sortHelper.dismiss();
                break;
            case R.id.not_activated_header:

                // As with default, choosing notActivated again while active is ignored.
                if (!"notActivated".equals(sortKey)) {
                    requestMembersBySort(SortOrderUtils.buildSortParam(sortKey, sortOrder, "notActivated"));
                    sortHelper.dismiss();
                }
                break;
            case R.id.forum_filter_btn:

                PopupManager.getInstance().show(app, filterAnchor, getState(), getItems());

                break;
            case R.id.loading_view:
                // loading_view becomes clickable through bindRetryView after a failed first load,
                // so a tap retries the full refresh.
                refreshMembers();
                break;
            default:
                break;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug("MemberManagementPage# onHiddenChanged");
    }

    final void openSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", searchEdit.getText().toString());
        bundle.putIntArray("myRoleTypes", myRoleTypes);
        bundle.putBoolean("ismanager", isManager);
        bundle.putLong("groupId", getExtras().getLong("groupId"));
        Navigator.navigate(2022, bundle);
        searchEdit.setText("");
    }

    void showSortPopup(View anchorView) {
        if (sortPopup == null) {
            View window = LayoutInflater.from(app).inflate(R.layout.popup_select_sort, null);
            View weeklyEntry = window.findViewById(R.id.weekly_page_entry);
            weeklyEntry.setOnClickListener(this);
            window.findViewById(R.id.month_page_entry).setOnClickListener(this);
            sortPopup = new PopupWindow(window, getResources().getDimensionPixelOffset(R.dimen.popup_select_sort_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            sortPopup.setOutsideTouchable(true);
            sortPopup.setFocusable(true);
            sortPopup.showAsDropDown(anchorView, 0, anchorView.getPaddingBottom());
        } else {
            sortPopup.showAsDropDown(anchorView, 0, anchorView.getPaddingBottom());
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // The loading view is hidden for every request type before dispatch.
        ViewHelper.setLoadingVisible(loadingView, false);
        final int cmd = request.getRequestType();
        switch (cmd) {
            // 权限列表
            case 50002:
                hideLoading();
                if (isActive()) {
                    // The class loader is set so the Bundle can unparcel Privilege objects.
                    resultData.setClassLoader(Privilege.class.getClassLoader());
                    PrivilegeSettingFragment.newInstance(resultData).show(getBaseActivity());
                }
                break;
            case 50003:
                handleRefreshResult(resultData);
                break;
            case 50012:
                // A member was removed (the row's kick): toasts it and does a full refresh.
                handleFailure(resultData);
                break;
            // 成员列表
            case 50014:
                hideLoading();
                handleMemberList(resultData);
                break;
            // 设置称号
            case 50027:
                handleDesignationResult(resultData);
                break;
            default:
                break;
        }
    }

    private void handleMemberList(Bundle resultData) {
        // Responses that arrive after the fragment is no longer active are dropped.
        if (!isActive()) {
            return;
        }
        resultData.setClassLoader(GuildMemberInfo.class.getClassLoader());
        // Role types change only when the response flags them, so otherwise the previous ones stay
        // in effect.
        boolean containsMyRoleTypes = resultData.getBoolean("containsMyRoleTypes");
        if (containsMyRoleTypes) {
            myRoleTypes = resultData.getIntArray("myRoleTypes");
            memberAdapter.setRoleTypes(myRoleTypes);
        }
        restoreSortOrder(resultData);

        typeId = resultData.getInt("typeId");
        // The management list is read only for typeId 0 or 1, and the common list below only for 0
        // or 2.
        if (typeId == 0 || typeId == 1) {
            managementList = resultData.getParcelableArrayList("managementList");
            tabAdapter.setMembers(managementList);
            tabAdapter.notifyDataSetChanged();
            updateBottomArrow(tabList.getCurrentX());
        }

        PageInfo page = (PageInfo) resultData.getParcelable("page");
        if (typeId == 0 || typeId == 2) {
            // 成员档次
            ArrayList<GuildMemberInfo> pageUsers = resultData.getParcelableArrayList("commonUserList");
            // Replace unless this page follows lastPage. Example: lastPage.currPage 2 and a new
            // page 3 are appended, while a new page 1 from a refresh or sort replaces the list.
            if (page == null || lastPage == null || page.currPage <= lastPage.currPage) {
                commonUserList = pageUsers;
                // With an empty page the adapter shows its placeholder; the separate empty view
                // appears only when sorting by notActivated.
                if (commonUserList == null || pageUsers.size() == 0) {
                    memberAdapter.setPlaceholderShown(true);
                    if ("notActivated".equals(sortHelper.getSortKey())) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    memberAdapter.setPlaceholderShown(false);
                    emptyView.setVisibility(View.GONE);
                }
                memberAdapter.setMembers(commonUserList);
                memberAdapter.notifyDataSetChanged();
                // After a replace, expanded rows collapse and the list returns to the top.
                memberList.collapse();
                memberList.setSelection(0);
            } else if (commonUserList != null && pageUsers != null) {
                commonUserList.addAll(pageUsers);
                memberAdapter.notifyDataSetChanged();
            }
            // The footer and lastPage are updated for every common-list response, including
            // appended pages and pages with no users.
            loadMoreScroller.onPageLoaded(page);
            lastPage = page;
        }
    }

    void updateCountText(int memberCount, int activatedCount) {
        // Example: 50 members with 45 activated gives 5 non-activated, so the activated text is
        // appended after the total; with none non-activated only the total shows, and a negative
        // difference leaves the text unchanged.
        int nonActivatedCount = memberCount - activatedCount;
        if (nonActivatedCount == 0) {
            countText.setText(app.getString(R.string.guild_member_count_fmt, memberCount));
        } else if (nonActivatedCount > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(app.getString(R.string.guild_member_count_fmt, memberCount))
                    .append(app.getString(R.string.guild_member_activate_count_fmt, activatedCount, nonActivatedCount));
            countText.setText(sb);
        }
    }

    private void handleRefreshResult(Bundle resultData) {
        app.showToastRes(R.string.operate_success);
        // Reloads page 1 with the current sort without showing the loading view.
        requestMembers(0, getSortParam(), 1, true);
        postManageEvent();
    }

    private void handleDesignationResult(Bundle result) {
        app.showToastRes(R.string.desc_set_designation_success);

        long ucId = result.getLong("ucid");
        // The management list is searched first, so the adapter notified is the one that holds the
        // member.
        GuildMemberInfo member = findMemberById(managementList, ucId);
        boolean isAdminList = true;
        if (member == null) {
            member = findMemberById(commonUserList, ucId);
            isAdminList = false;
        }
        if (member != null) {
            // Only the designation field changes in place; no list is reloaded.
            member.designation = result.getString("designation");
            (isAdminList ? tabAdapter : memberAdapter).notifyDataSetChanged();
        }

        postManageEvent();
    }

    private void handleFailure(Bundle result) {
        app.showToast(app.getString(R.string.desc_set_designation_failed));

        // Unlike handleRefreshResult this goes through refreshMembers, which shows the loading
        // view and registers another guild-info callback.
        refreshMembers();
        postManageEvent();
    }

    private GuildMemberInfo findMemberById(List<GuildMemberInfo> list, long ucid) {
        // A null list gives null; otherwise the scan returns the first member with a matching
        // ucId.
        if (list != null) {
            int count = list.size();
            GuildMemberInfo member;
            for (int i = 0; i < count; i++) {
                member = list.get(i);
                if (member.ucId == ucid) {
                    return member;
                }
            }
        }
        return null;
    }

    private void restoreSortOrder(Bundle resultData) {
        String commonSort = resultData.getString("commonUserSort");
        // An empty or missing "commonUserSort" keeps the local key and order.
        if (!TextUtils.isEmpty(commonSort)) {
            String[] array = SortOrderUtils.splitSortParam(commonSort);
            sortKey = array[0];
            sortOrder = array[1];
        }
        // sortHelper is synced with the current key and order even when the response carried no
        // sort.
        sortHelper.sortBy(sortKey, sortOrder);
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int errorCode, int urlReturnCode,
            String errorMsg) {
        // Errors arriving after the fragment is no longer active are ignored entirely.
        if (isActive()) {
            ViewHelper.setLoadingVisible(loadingView, false);
            // ErrorMessages may map the code to a custom text; when it does, that text is toasted
            // first.
            String customErrorMsg = ErrorMessages.resolveMessage(errorCode, errorMsg);
            if (!TextUtils.isEmpty(customErrorMsg)) {
                app.showToast(customErrorMsg);
            }

            final int cmd = request.getRequestType();
            switch (cmd) {
                // 成员列表
                case 50014:
                    hideLoading();
                    // If neither list has ever loaded, the loading view becomes a retry button
                    // that calls back into onClick.
                    if (isMemberListEmpty()) {
                        ViewHelper.bindRetryView(loadingView, this);
                    } else if (TextUtils.isEmpty(customErrorMsg)) {
                        // With data already shown and no custom message, the footer is told the
                        // next page failed and a generic toast follows.
                        if (lastPage != null) {
                            loadMoreScroller.onLoadFailed(lastPage);
                        }
                        app.showToastRes(R.string.load_member_list_failed);
                    }
                    break;
                // 权限列表
                case 50002:
                    hideLoading();
                    // The raw server message is toasted here, after any custom message.
                    app.showToast(errorMsg);
                    break;
                default:
                    break;
            }

        }
    }

    public String getSortParam() {
        return SortOrderUtils.joinSortParam(sortKey, sortOrder);
    }

    public boolean isMemberListEmpty() {
        // True only while both lists are null; a loaded empty list counts as not empty.
        return managementList == null && commonUserList == null;
    }

    @Override
    public void onMemberSelect(View v, int position, int itemId) {
        // Without a network the action is not attempted at all.
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            app.showToastRes(R.string.network_disconnect);
            return;
        }
        // The position is resolved through the adapter, which owns the row mapping.
        GuildMemberInfo info = memberAdapter.getMember(position);
        operator.performAction(info, itemId);
    }

    /**
     * 注册当前Fragment的MessageListener
     */
    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        // Both listeners registered here are removed in unRegisterMessagePump.
        messagePump.addListener(Message3.MessageType.GUILD_SET_VICE_PRISIDENT, this);
        // 增加刷新页面
        messagePump.addListener(Message3.MessageType.GUILD_REFRESH_MEMBER_lIST, this);
    }

    /**
     * 解除当前Fragment的MessageListener
     */
    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        messagePump.removeListener(Message3.MessageType.GUILD_SET_VICE_PRISIDENT, this);
        messagePump.removeListener(Message3.MessageType.GUILD_REFRESH_MEMBER_lIST, this);
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
        switch (msg.type) {
            // Demoting a vice president shows a toast and runs the full refresh with the loading
            // view.
            case GUILD_SET_VICE_PRISIDENT:
                app.showToastRes(R.string.toast_guild_demote_admin_success);
                refreshMembers();
                break;
            case GUILD_REFRESH_MEMBER_lIST:
                // A refresh message reloads page 1 quietly, without the loading view or a count
                // update.
                requestMembers(0, getSortParam(), 1, true);
                break;
            default:
                break;
        }
    }

    private void postManageEvent() {
        // The broadcast has no payload, only the event type.
        app.getEventBus().sendMessage(Message3.MessageType.GUILD_MEMBER_MANAGE_EVENT, null);
    }

}
