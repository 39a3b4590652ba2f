/*
 * Every load first resolves the guild id through GuildManager, then a callback sends the paged
 * request with this fragment as listener. Replies of type 50045 go to showGroupResult, which asks
 * the footer whether the page is newer to choose between appending and rebuilding. It then stores
 * the page info that NextGroupPageCallback reads for the next page number. A
 * GUILD_REFRESH_GROUP_LIST message or a tap on the retry view reloads from the first page.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.armygroup.model.GuildGroupInfo;

import java.util.List;

/**
 * Lists the guild's groups a page at a time. The first page replaces the list, and later pages are
 * appended through ListLoadMoreFooter.
 */
public class GuildGroupListFragment2 extends BaseFragment4 implements View.OnClickListener, AdapterView.OnItemClickListener, RequestManager.RequestListener, MessageListener {

	/**
	 * NextGroupPageCallback reads currPage from it, so a reply must have set it before a next-page
	 * load runs.
	 */
	PageInfo pageInfo;
    private MenuActionHandlers pullHelper;
	private View menuAnchor;
    private ListView groupListView;
    private ListLoadMoreFooter pager;
    private GuildGroupListAdapter groupAdapter;
    private LinearLayout emptyLayout;
    private Button actionButton;
    private View loadingView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so setup, event registration and the first load run
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gh_group_fragment, null);
            groupListView = (ListView) findView(R.id.group_list);
            groupListView.setOnItemClickListener(this);
            emptyLayout = (LinearLayout) findView(R.id.empty_layout);

            loadingView = rootView.findViewById(R.id.bottom_loading);
            actionButton = (Button) findView(R.id.right_action_btn);
            menuAnchor = findView(R.id.achor);
            findView(R.id.left_back_btn).setOnClickListener(this);
            findView(R.id.right_menu_btn).setOnClickListener(this);
            actionButton.setOnClickListener(this);
            ((TextView) findView(R.id.guild_title_tv)).setText(app.getString(R.string.guild_group));

            pager = new ListLoadMoreFooter(groupListView);
            pager.setLoadMoreClickListener(new RefreshClickListener4(this));
            pullHelper = new MenuActionHandlers();
            app.getEventBus().registerListener(Message3.MessageType.GUILD_REFRESH_GROUP_LIST, this);
            // Starts the first load as soon as the views exist.
            reloadGroupList();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void reloadGroupList() {
        GuildManager.getInstance()
                .fetchGuildId(new FirstGroupPageCallback(this));
        // The loading view is shown right away, while the guild id is still being resolved.
        ViewHelper.setLoadingVisible(loadingView, true);
    }

    final void loadNextPage() {
        GuildManager.getInstance()
                .fetchGuildId(new NextGroupPageCallback(this));
    }

    /**
     * A newer page is appended to the existing adapter; otherwise a non-empty list replaces the
     * adapter and an empty one shows the empty layout, while a null list on a non-newer page
     * leaves the views as they are.
     */
    private void showGroupResult(Bundle bundle) {
        List<GuildGroupInfo> list = bundle.getParcelableArrayList("groupInfoList");
        PageInfo pageInfo = (PageInfo) bundle.getParcelable("page");
        if (pager.isNewerPage(pageInfo)) {
            // Appending needs groupAdapter to exist already from an earlier first page.
            groupAdapter.addGroups(list);
        } else if (list != null) {
            if (list.size() > 0) {
                groupAdapter = new GuildGroupListAdapter(getActivity(), list);
                groupListView.setAdapter(groupAdapter);
                groupListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                groupListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        // The footer sees every page, so it can compare the next reply against it.
        pager.onPageLoaded(pageInfo);
        this.pageInfo = pageInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_back_btn:
            goBack();
            break;
        case R.id.right_action_btn:
        	Navigator.navigate(2038, null);
            break;
        case R.id.right_menu_btn:
        	PopupManager.getInstance().show(getActivity(), menuAnchor, this.getItems());
        	break;
        // The retry view gets this fragment as click listener through bindRetryView after an
        // error.
        case R.id.bottom_loading:// 重新加载
            reloadGroupList();
            break;
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundle) {

        switch (request.getRequestType()) {
        case 50045:
            ViewHelper.setLoadingVisible(loadingView, false);
            // The class loader is set so the GuildGroupInfo parcelables in the bundle can be read.
            bundle.setClassLoader(GuildGroupInfo.class.getClassLoader());
            showGroupResult(bundle);
            break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int bizErrorCode, int stateCode, String msg) {
        switch (request.getRequestType()) {
        case 50045:
            ViewHelper.setLoadingVisible(loadingView, false);
            // bindRetryView receives this fragment as listener, so a tap lands in the
            // bottom_loading case of onClick.
            ViewHelper.bindRetryView(loadingView, this);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the adapter index; target 2035 opens with the group's
        // id.
        GuildGroupInfo group = groupAdapter.getGroup(position);
        Bundle args = new Bundle();
        args.putLong("groupId", group.groupId);
        Navigator.navigate(2035, args);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
        case GUILD_REFRESH_GROUP_LIST:
            reloadGroupList();
            break;
        }

    }

}
