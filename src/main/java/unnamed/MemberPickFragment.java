/*
 * Lets the user pick guild members from one of two lists: the paged member list in managementList,
 * or keyword search results in commonList, with searchMode choosing which one is active. On
 * creation it reads the pick arguments and fetches the guild id asynchronously; PickInitCallback
 * then builds the presenter and asks for the first page, so every path that uses presenter depends
 * on that callback having run. Responses come back through onRequestFinished: type 50014 fills
 * managementList through onCommonUsersLoaded, and type 50013 fills commonList and turns on search
 * mode through onManagementLoaded. Each list has its own adapter, footer loader and last PageInfo,
 * and the submit button follows the active adapter's selection and the pick type.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.member.MemberPickInfo;
import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员选取逻辑类
 *
 */
public class MemberPickFragment extends LoadTimeFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        TextView.OnEditorActionListener, RequestManager.RequestListener, BaseMemberAdapter.SelectionListener {

    /**
     * 公会管理列表
     */
    private ListView managementList;

    /**
     * 普通用户列表
     */
    private ListView commonList;

    /**
     * loading view
     */
    private View loadingView;

    /**
     * 搜索文本框
     */
    private EditText searchInput;

    /**
     * 空数据视图
     */
    private RelativeLayout emptyView;

    /**
     * 底部提交按钮
     */
    private Button submitButton;

    private TextView titleView;
    /**
     * Taken from MemberPickInfo.type. Types 3, 4, 5, 6 and 10 set selection limits on the adapter
     * and change the submit label, types 1 and 2 show the plain confirm text, and any other value
     * uses the count-and-maximum label.
     */
    private int pickType;
    private MenuActionHandlers pageHelper;
    /**
     * Anchor for the popup that the header more button opens.
     */
    private View anchorView;

    /**
     * Read from the "remainCount" extra and passed with pickType to setLimits for pick types 3, 4,
     * 5, 6 and 10.
     */
    private int remainCount;

    /**
     * Adapter for managementList, created on the first page that is not newer. Pick mode 1 gives
     * SimpleMemberAdapter and mode 2 gives SelectableMemberAdapter; only these two modes create
     * one.
     */
    private BaseMemberAdapter managementAdapter;

    /**
     * Adapter for commonList, the search result list used while searchMode is true. It is created
     * on the same pick-mode rule as managementAdapter.
     */
    private BaseMemberAdapter adminAdapter;

    /**
     * Footer on managementList. Its isNewerPage answer decides whether an incoming page is
     * appended or replaces the list.
     */
    private ListLoadMoreFooter managementLoader;

    /**
     * Footer on commonList. It is reset before each new search so the results are not taken as a
     * further page.
     */
    private ListLoadMoreFooter commonLoader;

    /**
     * Last search text. Retries and next-page loads resend it so they stay on the same query.
     */
    private String keyword;

    /**
     * Last page shown in managementList. It is null until the first 50014 response, and
     * onRequestError uses that to choose between the retry view and a toast.
     */
    private PageInfo managementPage;
    /**
     * Last page shown in commonList, used by reloadMembers in search mode and by the 50013 error
     * branch.
     */
    private PageInfo commonPage;

    /**
     * True while commonList is active. It picks the adapter, page and request used by submit,
     * reload, retry and the button update. The search actions and onManagementLoaded set it; only
     * a back press clears it.
     */
    private boolean searchMode;

    /**
     * pick entrance presenter
     */
    MemberPickController presenter;

    /**
     * 加载下一页
     */
    final void reloadMembers() {
        // Member mode pages through managementPage; search mode pages through commonPage and sends
        // the current keyword with it.
        if (searchMode) {
            presenter.searchNextPage(keyword, commonPage);
        } else {
            presenter.requestNextPage(managementPage);
        }
    }

    /**
     * The view tree is built only on the first call, because rootView persists, so listeners and
     * arguments are wired once. The pan soft-input mode is applied on every call and swapped for
     * resize in onPause.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBaseActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_member_pick, null);

            loadingView = rootView.findViewById(R.id.data_loading);

            titleView = (TextView) findView(R.id.title_name);

            managementList = (ListView) rootView.findViewById(R.id.admin_list);

            commonList = (ListView) rootView.findViewById(R.id.common_list);

            findView(R.id.back_btn).setOnClickListener(this);

            findView(R.id.header_more_button).setOnClickListener(this);

            searchInput = (EditText) findView(R.id.search_input);

            searchInput.setOnEditorActionListener(this);

            submitButton = (Button) findView(R.id.submit_btn);

            submitButton.setOnClickListener(this);

            // The button starts disabled; updateSubmitButton enables it once the active adapter
            // has a selection.
            submitButton.setEnabled(false);

            anchorView = findView(R.id.title_action_btn);

            findView(R.id.search_btn).setOnClickListener(this);

            /**
             * 空数据视图
             */
            emptyView = (RelativeLayout) findView(R.id.empty_container);

            managementLoader = new ListLoadMoreFooter(managementList);

            // Both footers call reloadMembers. The list that gets paged therefore depends on
            // searchMode, not on which footer was clicked.
            managementLoader.setLoadMoreClickListener(new PickRetryListener(this));

            /**
             * 普通用户搜索列表状态视图
             */
            commonLoader = new ListLoadMoreFooter(commonList);

            commonLoader.setLoadMoreClickListener(new PickReloadListener(this));

            pageHelper = new MenuActionHandlers();

            // Scroll state from either list reaches onScrollStateChanged through its footer, so a
            // fling hides the keyboard.
            managementLoader.setScrollListener((AbsListView.OnScrollListener) this);

            commonLoader.setScrollListener((AbsListView.OnScrollListener) this);

            // This runs last because readArguments writes into submitButton and titleView, which
            // must already be found.
            readArguments();

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Read from the "moduleId" extra. PickInitCallback passes it to presenter.setSceneGroupId.
     */
    long moduleId;

    /**
     * With no extras the fragment leaves at once. Otherwise the "member_info" parcelable is read
     * and used directly, so it must be present.
     */
    private void readArguments() {
        Bundle extras = getExtras();

        if (extras != null) {
            MemberPickInfo pickInfo = extras.getParcelable("member_info");
            remainCount = extras.getInt("remainCount");
            moduleId = extras.getLong("moduleId");
            pickType = pickInfo.type;

            // For these pick types the initial label comes from pickInfo.footerText;
            // updateSubmitButton replaces it once a page is shown.
            if (pickType == 3 || pickType == 4 ||
                    pickType == 10 ||
                    pickType == 5 || pickType == 6) {
                submitButton.setText(pickInfo.footerText);
            }

            // An empty title falls back to the default string, and onCommonUsersLoaded may later
            // replace it with a member count.
            if (StringUtils.isEmpty(pickInfo.titleText)) {
                titleView.setText(R.string.member_pick_title_view);
            } else {
                titleView.setText(pickInfo.titleText);
            }
            // The presenter is created only inside this callback, and the loading view stays
            // visible until a response arrives.
            GuildManager.getInstance().fetchGuildId(new PickInitCallback(this,pickInfo));
            ViewHelper.setLoadingVisible(loadingView, true);
        } else {
            goBack();
        }
    }

    @Override
    public void onPause() {
        // Undoes the pan mode that onCreateView sets.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_btn: //返回，相当于取消

                JsonUtils2.hideKeyboard(getBaseActivity(), searchInput.getWindowToken());
                goBack();
                break;

            case R.id.header_more_button: //弹框

                PopupManager.getInstance().show(getBaseActivity(), anchorView, getState(), getItems());
                break;

            // Reached when loadingView has been bound as a retry control in onRequestError. It
            // repeats the search or the first-page request, depending on the mode.
            case R.id.data_loading: //加载数据
                ViewHelper.setLoadingVisible(loadingView, true);
                if (searchMode) {
                    presenter.searchMembers(keyword);
                } else {
                    presenter.requestFirstPage();
                }
                break;

            case R.id.submit_btn: //下一步,确定

                // Hands the active adapter's selected members and the original extras to the
                // presenter.
                if (searchMode) {
                    presenter.onMembersPicked(adminAdapter.getSelectedMembers(), getExtras());
                } else {
                    presenter.onMembersPicked(managementAdapter.getSelectedMembers(), getExtras());
                }

                break;
            case R.id.search_btn: //搜索
                // An empty keyword only shows a toast and leaves the mode and lists unchanged.
                keyword = searchInput.getText().toString();
                if (StringUtils.isEmpty(keyword)) {
                    app.showToast(app.getString(R.string.member_pick_text_3));
                } else {
                    // The footer is reset before the new query, ahead of showCommonList's
                    // isNewerPage check on the results.
                    commonLoader.reset();
                    ViewHelper.setLoadingVisible(loadingView, true);
                    JsonUtils2.hideKeyboard(getBaseActivity(), searchInput.getWindowToken());
                    // The mode is set before the request, so the response, retries and the button
                    // update all use commonList.
                    searchMode = true;
                    presenter.searchMembers(keyword);
                    JsonUtils2.hideKeyboard(searchInput.getContext(), searchInput.getWindowToken());
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling hides the keyboard; other scroll states do nothing.
        if (scrollState == SCROLL_STATE_FLING) {
            JsonUtils2.hideKeyboard(searchInput.getContext(), searchInput.getWindowToken());
        }

    }

    /**
     * Handles the 50014 bundle. Admins come first, followed by commonUserList, and the combined
     * list goes to managementList. If there is no title and both page and admins are present, the
     * title shows page.total plus admins.size(): for example, 40 paged members and 3 admins
     * display 43.
     */
    private void onCommonUsersLoaded(Bundle data) {

        PageInfo page = data.getParcelable("page");

        List<GuildMemberInfo> admins = data.getParcelableArrayList("managementList");

        List<GuildMemberInfo> common = data.getParcelableArrayList("commonUserList");

        //如果未设置标题，则更换标题
        if (StringUtils.isEmpty(presenter.getPickInfo().titleText)
                && page != null && admins != null) {
            titleView.setText(String.format(app.getString(
                    R.string.member_pick_text_2), page.total + admins.size()));
        }

        if (admins != null) {
            if (common != null && common.size() > 0) {
                // Common users are appended into the admins list itself, which is then handed to
                // the adapter.
                admins.addAll(common);
            }
            showManagementList(admins, page);
        } else {

            // With no admin list, the common list alone is shown. With neither list, only the
            // footer receives the page.
            if (common != null) {
                showManagementList(common, page);
            }

            if (admins == null && common == null) {
                managementLoader.onPageLoaded(page);
            }

        }

    }

    /**
     * Handles the 50013 bundle. memberList goes into commonList and search mode is turned on; if
     * the list is null, managementLoader receives the page.
     */
    private void onManagementLoaded(Bundle data) {
        PageInfo page = data.getParcelable("page");
        ArrayList<GuildMemberInfo> members = data.getParcelableArrayList("memberList");
        searchMode = true;
        showCommonList(members, page);
        if (members == null) {
            managementLoader.onPageLoaded(page);
        }
    }

    /**
     * A newer page is appended. Otherwise this is a first page: the adapter is created if needed,
     * the contents are replaced or the empty view is shown, and the list scrolls to the top. In
     * both cases the footer and managementPage record the page, limits are applied and the button
     * is refreshed.
     */
    private void showManagementList(List<GuildMemberInfo> members, PageInfo pageInfo) {

        // Appending relies on managementAdapter already existing from an earlier first page.
        if (managementLoader.isNewerPage(pageInfo)) {

            managementAdapter.addMembers(members);
            managementAdapter.notifyDataSetChanged();

        } else {

            if (managementAdapter == null) {
                if (presenter.getPickMode() == 1) {
                    managementAdapter = new SimpleMemberAdapter(getBaseActivity(), members, this);
                } else if (presenter.getPickMode() == 2) {
                    managementAdapter = new SelectableMemberAdapter(getBaseActivity(), this);
                    ((SelectableMemberAdapter) managementAdapter).setMaxSelectable(presenter.getPickInfo().maxPickCount);
                }

                managementList.setAdapter(managementAdapter);
            }


            if (members != null && members.size() > 0) {
                managementList.setVisibility(View.VISIBLE);
                commonList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                managementAdapter.setMembers(members);
                // The label comes from footerText or confirm_ok; updateSubmitButton at the end of
                // this method may overwrite it by pick type.
                if (StringUtils.isEmpty(presenter.getPickInfo().footerText)) {
                    submitButton.setText(R.string.confirm_ok);
                } else {
                    submitButton.setText(presenter.getPickInfo().footerText);
                }

                // In pick mode 2, the selection is reset whenever a first page replaces the list.
                if (presenter.getPickMode() == 2) {
                    ((SelectableMemberAdapter) managementAdapter).resetSelection();
                }

            } else if (members == null || members.size() == 0) {
                // An empty or null first page hides both lists and the managerList_title header.
                emptyView.setVisibility(View.VISIBLE);
                managementList.setVisibility(View.GONE);
                findView(R.id.managerList_title).setVisibility(View.GONE);
                commonList.setVisibility(View.GONE);
            }
            managementList.setSelection(0);
        }

        // The footer and managementPage are updated for both appended and first pages.
        managementLoader.onPageLoaded(pageInfo);

        managementPage = pageInfo;

        // For these pick types the adapter is cast to SelectableMemberAdapter, so they require
        // pick mode 2. The limits are set again on every page.
        if (pickType == 3 || pickType == 4
                || pickType == 10 ||
                pickType == 5 || pickType == 6) {

            //选取的数量限制问题
            ((SelectableMemberAdapter) managementAdapter).setLimits(remainCount, pickType);
            // Pick type 6 also passes the "STAR_ADDED_UCID" extra to setUcIdFilter.
            if (pickType == 6) {
                Bundle data = getExtras();
                ((SelectableMemberAdapter) managementAdapter).setUcIdFilter(data.getString("STAR_ADDED_UCID"));
            }


        }

        updateSubmitButton();

    }

    /**
     * Follows the same first-page or append pattern as showManagementList, but for commonList and
     * adminAdapter. Here notifyDataSetChanged runs on every call.
     */
    private void showCommonList(List<GuildMemberInfo> members, PageInfo pageInfo) {

        if (commonLoader.isNewerPage(pageInfo)) {

            adminAdapter.addMembers(members);

        } else {
            if (adminAdapter == null) {
                if (presenter.getPickMode() == 1) {
                    adminAdapter = new SimpleMemberAdapter(getBaseActivity(), members, this);
                } else if (presenter.getPickMode() == 2) {
                    adminAdapter = new SelectableMemberAdapter(getBaseActivity(), this);
                    ((SelectableMemberAdapter) adminAdapter).setMaxSelectable(presenter.getPickInfo().maxPickCount);
                }

                commonList.setAdapter(adminAdapter);
            }

            // A non-null but empty list still shows commonList, so the empty view appears only
            // when members is null.
            if (members != null) {
                managementList.setVisibility(View.GONE);
                findView(R.id.managerList_title).setVisibility(View.VISIBLE);
                commonList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adminAdapter.setMembers(members);
            } else if (members == null || members.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                findView(R.id.managerList_title).setVisibility(View.GONE);
                commonList.setVisibility(View.GONE);
                managementList.setVisibility(View.GONE);
            }
        }

        commonLoader.onPageLoaded(pageInfo);

        adminAdapter.notifyDataSetChanged();

        // commonPage is what reloadMembers in search mode sends to searchNextPage.
        commonPage = pageInfo;

        if (pickType == 3 || pickType == 4
                || pickType == 10 ||
                pickType == 5 || pickType == 6) {
            ((SelectableMemberAdapter) adminAdapter).setLimits(remainCount, pickType);
            if (pickType == 6) {
                Bundle data = getExtras();
                ((SelectableMemberAdapter) adminAdapter).setUcIdFilter(data.getString("STAR_ADDED_UCID"));
            }
        }

        updateSubmitButton();

    }

    /**
     * Routes each response by request type; any other type is ignored.
     */
    @Override
    public void onRequestFinished(Request request, Bundle data) {

        switch (request.getRequestType()) {

            case 50013:
                ViewHelper.setLoadingVisible(loadingView, false);
                // The bundle needs this class loader before it can unparcel GuildMemberInfo lists.
                data.setClassLoader(GuildMemberInfo.class.getClassLoader());
                onManagementLoaded(data);
                break;

            case 50014:
                ViewHelper.setLoadingVisible(loadingView, false);
                data.setClassLoader(GuildMemberInfo.class.getClassLoader());
                onCommonUsersLoaded(data);
                break;

            // A 50049 response closes the picker.
            case 50049:
                //直接退出成员选取界面
                goBack();

                break;

            // Types 60003 and 60007 both reload from scratch in the current mode, showing the
            // loading view.
            case 60003:
                ViewHelper.setLoadingVisible(loadingView, true);
                if (searchMode) {
                    presenter.searchMembers(keyword);
                } else {
                    presenter.requestFirstPage();
                }
                break;
            case 60007:
                ViewHelper.setLoadingVisible(loadingView, true);
                if (searchMode) {
                    presenter.searchMembers(keyword);
                } else {
                    presenter.requestFirstPage();
                }
                break;
        }
    }

    /**
     * For 50014 and 50013, if the related list has no page yet, loadingView becomes a retry
     * control. Otherwise the footer is marked failed (when currPage is at least 1) and a toast is
     * shown. Other request types are ignored.
     */
    @Override
    public void onRequestError(Request request, Bundle data, int requestResponseCode, int bizResultCode, String bizResultDesc) {

        switch (request.getRequestType()) {

            case 50014:
                if (managementPage == null) {
                    ViewHelper.setLoadingVisible(loadingView, false);
                    // Binds this fragment on loadingView, whose id is data_loading, so a retry
                    // arrives in onClick's data_loading case.
                    ViewHelper.bindRetryView(loadingView, this);
                } else {
                    ViewHelper.setLoadingVisible(loadingView, false);
                    if (managementPage != null && managementPage.currPage >= 1) {
                        managementLoader.onLoadFailed(managementPage);
                    }
                    app.showToastRes(R.string.member_pick_text);
                }
                break;

            case 50013:
                if (commonPage == null) {
                    ViewHelper.setLoadingVisible(loadingView, false);
                    ViewHelper.bindRetryView(loadingView, this);
                } else {
                    ViewHelper.setLoadingVisible(loadingView, false);
                    if (commonPage != null && commonPage.currPage >= 1) {
                        commonLoader.onLoadFailed(commonPage);
                    }
                    app.showToastRes(R.string.member_pick_text);
                }

                break;
        }

    }

    /**
     * The passed counts are ignored; updateSubmitButton reads the selection from the active
     * adapter again.
     */
    @Override
    public void onSelectionChanged(int selectedCount, int totalCount, int maxCount) {
        updateSubmitButton();
    }

    /**
     * If the pick is not completed, back in search mode returns to managementList and consumes the
     * press. In every other case the base class decides.
     */
    @Override
    public boolean interceptBackPress() {
        if (presenter.isPickCompleted()) {
            return super.interceptBackPress();
        } else {
            if (searchMode && !presenter.isPickCompleted()) {
                searchMode = false;
                emptyView.setVisibility(View.GONE);
                findView(R.id.managerList_title).setVisibility(View.VISIBLE);
                managementList.setVisibility(View.VISIBLE);
                commonList.setVisibility(View.GONE);
                if (managementAdapter != null) {
                    // Without managementAdapter there is no selection to read, so the button is
                    // simply disabled.
                    updateSubmitButton();
                } else {
                    submitButton.setEnabled(false);
                }
                return true;
            }
            return super.interceptBackPress();
        }
    }

    /**
     * The button is enabled only when the active adapter's selection is non-empty. The label then
     * depends on pickType: 3, 4 and 10 show the count; 5 and 6 show the count and maxPickCount; 1
     * and 2 show confirm; any other type uses submit_button_3 with the count and maximum. The
     * active adapter must not be null.
     */
    private void updateSubmitButton() {

        if (searchMode) {
            if (adminAdapter.getSelectedMembers() != null && adminAdapter.getSelectedMembers().size() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            if (managementAdapter.getSelectedMembers() != null && managementAdapter.getSelectedMembers().size() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        if (pickType == 3 || pickType == 4
                || pickType == 10) {
            if (searchMode) {
                submitButton.setText(String.format(app.getString(R.string.member_pick_submit_button_2), adminAdapter.getSelectedMembers()
                        .size()));
            } else {
                submitButton.setText(String.format(app.getString(R.string.member_pick_submit_button_2), managementAdapter
                        .getSelectedMembers().size()));
            }

        } else if (pickType == 5 || pickType == 6) {
            // For example, pick type 5 with 2 selected and maxPickCount 5 formats
            // member_pick_submit_button with 2 and 5.
            if (searchMode) {
                submitButton.setText(String.format(app.getString(R.string.member_pick_submit_button), adminAdapter.getSelectedMembers()
                        .size(), presenter.getPickInfo().maxPickCount));
            } else {
                submitButton.setText(String.format(app.getString(R.string.member_pick_submit_button), managementAdapter
                        .getSelectedMembers().size(), presenter.getPickInfo().maxPickCount));
            }


        } else if (pickType == 1 || pickType == 2) {
            submitButton.setText(R.string.confirm_ok);
        } else {
            if (searchMode) {
                submitButton.setText(String.format(app.getString(R.string.member_pick_submit_button_3), adminAdapter
                        .getSelectedMembers().size(), presenter.getPickInfo().maxPickCount));
            } else {
                submitButton.setText(String.format(app.getString(R.string.member_pick_submit_button_3), managementAdapter
                        .getSelectedMembers().size(), presenter.getPickInfo().maxPickCount));
            }

        }
    }

    /**
     * The search mode flag is set here, before the request, as the search button does.
     * Returning false leaves the editor's own handling of the action in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for every editor action: actionId and event are not checked.
        keyword = searchInput.getText().toString();

        if (StringUtils.isEmpty(keyword)) {
            app.showToast(app.getString(R.string.member_pick_text_3));
        } else {
            commonLoader.reset();
            ViewHelper.setLoadingVisible(loadingView, true);
            searchMode = true;
            presenter.searchMembers(keyword);
            JsonUtils2.hideKeyboard(searchInput.getContext(), searchInput.getWindowToken());
        }

        return false;
    }

}
