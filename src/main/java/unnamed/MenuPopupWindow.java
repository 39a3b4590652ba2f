/*
 * Builds the rows of a drop-down menu from a MenuActionHandlers config, sorts them, and shows them
 * through an inner BaseAdapter that reads the shared items list. The constructor inflates the
 * content view before it builds rows, because refreshing the adapter needs the ListView; setConfig
 * clears and rebuilds the same list. A click maps the row's MenuAction to the matching config
 * handler or page switch, reports a stat, then dismisses the window. The favorite and message rows
 * need a logged-in user; otherwise a login prompt opens, and its callbacks call
 * handleFavoriteClick or handleMessageClick again once login succeeds.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.stat.StatInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Popup list of menu rows built from a MenuActionHandlers. Each row appears only when its flag or
 * handler on the config is set, and a click is sent back to that same handler.
 */
public class MenuPopupWindow extends PopupWindow implements android.widget.AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Rows in display order. The adapter, onItemClick and setConfig all read this one list, so a
     * click position matches the row shown only because the list is sorted before the adapter is
     * notified.
     */
    private ArrayList<TabInfo> items = new ArrayList();
    /**
     * Source of row flags and click handlers. It may be null, and then only the three fixed rows
     * are built and no handler-backed row exists.
     */
    private MenuActionHandlers config;
    /**
     * Created by the first refreshAdapter call and reused afterwards, so setItems depends on the
     * constructor having already built it.
     */
    private MenuAdapter adapter;
    private ListView listView;
    /**
     * Resolved once in the constructor; rows whose index is -1 are drawn in this color.
     */
    private int defaultTextColor;

	/**
	 * execute must run after context and config are set, because it builds rows from config and
	 * resolves resources through context.
	 */
	public MenuPopupWindow(Context context, MenuActionHandlers listener) {
        super(context);
        this.context = context;
        this.config = listener;
        defaultTextColor = context.getResources().getColor(R.color.iLive_normal_text_color);
        execute();
    }

    private void execute()
    {
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // The window needs a background drawable for PopupWindow to handle outside touches and
        // dismissal on older platform versions.
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        // The content view has to come first: buildItems ends in refreshAdapter, which sets the
        // adapter on listView and would fail if the ListView were still null.
        initContentView();
        buildItems();
    }
    
    /**
     * Swaps the config and rebuilds from scratch. The clear is needed because buildItems only
     * appends, so without it every row would appear twice.
     */
    public void setConfig(MenuActionHandlers listener)
    {
    	this.config = listener;
    	items.clear();
    	buildItems();
    }
    
    private void buildItems()
    {
    	MenuActionHandler actionHandler = MenuActionHandler.getInstance();
        
        //下载管理
        if(config==null || config.showShareButton)
	        {
	            TabInfo tabinfo = new TabInfo();
	            tabinfo.tabType = MenuAction.DOWNLOAD_MANAGER;
	            tabinfo.title = "下载管理";
                // The setup call runs before icon and order are assigned, so those two fields end
                // with the values set here.
                actionHandler.setupDownloadItem(tabinfo);
	            tabinfo.icon = actionHandler.getIconResId(tabinfo.tabType, false);
                tabinfo.order = MenuAction.DOWNLOAD_MANAGER.ordinal();
	            items.add(tabinfo);
	        }
	        
	        //游戏更新
        if(config==null || config.showReportButton)
	        {
	            TabInfo tabInfo = new TabInfo();
	            tabInfo.tabType = MenuAction.GAME_UPGRATE;
	            tabInfo.title = "游戏更新";
                actionHandler.setupUpgradeItem(tabInfo);
                tabInfo.icon = actionHandler.getIconResId(tabInfo.tabType, false);
                tabInfo.order = MenuAction.GAME_UPGRATE.ordinal();
	            items.add(tabInfo);
	        }
        
        // 设置
        if (config==null || config.showFollowButton) {
            TabInfo tabInfo = new TabInfo();
            tabInfo.tabType = MenuAction.SETTING;
            tabInfo.title = "设置";
            actionHandler.setupSettingItem(tabInfo);
            tabInfo.icon = actionHandler.getIconResId(tabInfo.tabType, false);
            tabInfo.order = MenuAction.SETTING.ordinal();
            items.add(tabInfo);
        }
        
        // Handler-backed rows are appended after the fixed ones; the sort in refreshAdapter, not
        // this insertion order, decides where each row appears.
        addConditionalItems();
        refreshAdapter();
    }

	/**
	 * Adds one row for each non-null handler on config. Each row's click in onItemClick calls the
	 * same field, which is why those calls have no null check.
	 */
	private void addConditionalItems()
	{
		MenuActionHandler actionHandler = MenuActionHandler.getInstance();
		// A null config returns here, so only the fixed rows remain.
		if(config==null) return;
        //帖子动态
        if(config.refreshHandler!=null)
        {
        	TabInfo tabinfo = new TabInfo();
            tabinfo.tabType = MenuAction.MESSAGE;
            tabinfo.title = "帖子动态";
            tabinfo.icon = actionHandler.getIconResId(tabinfo.tabType, false);
            // Type 2 selects the numeric blue badge in getView. The count comes from the static
            // MainActivity.forumMessageCount at build time and stays until the rows are rebuilt: a
            // count of 0 hides the badge, and 120 shows 99+.
            tabinfo.redPointType= 2;
            tabinfo.showRedPoint = MainActivity.forumMessageCount>0;
            tabinfo.redPointNumber = MainActivity.forumMessageCount;
            tabinfo.order = MenuAction.MESSAGE.ordinal();
            items.add(tabinfo);
        }
        
        //分享
        if(config.loadMoreHandler!=null) {
	        TabInfo tabinfo = new TabInfo();
            tabinfo.tabType = MenuAction.SHARE;
            tabinfo.title = "分享";
            tabinfo.icon = actionHandler.getIconResId(tabinfo.tabType, false);
            tabinfo.order = MenuAction.SHARE.ordinal();
	        items.add(tabinfo);
        }
        
        //关注
        if(config.shareHandler!=null)
        {
	        TabInfo tabinfo = new TabInfo();
            tabinfo.tabType = MenuAction.FOLLOW;
	        // The follow title is chosen once, at build time, from isFollowing; a click toggles
	        // the state and dismisses the menu without retitling the row.
	        int resid = config.shareHandler.isFollowing()? R.string.gt_navigation_following : R.string.gt_navigation_follow;
	        tabinfo.title = context.getString(resid);
            tabinfo.icon = actionHandler.getIconResId(tabinfo.tabType, false);
            tabinfo.order = MenuAction.FOLLOW.ordinal();
	        items.add(tabinfo);
        }
        
        //收藏
        if(config.loginHandler!=null)
        {
            TabInfo tabinfo = new TabInfo();
            tabinfo.tabType = MenuAction.FAVORITE;
            boolean isFavorite = config.loginHandler.isFavorite();
            // When loginHandler reports a favorite, the add_favorite string is wrapped in an
            // orange font tag, which getView renders through Html.fromHtml; otherwise the plain
            // remove_favorite string is used.
            if (isFavorite) {
                String text = context.getString(R.string.gt_menu_title_add_favorite);
                tabinfo.title = "<font color='#ff8800'>" + text + "</font>";
            }
            else {
                tabinfo.title = context.getString(R.string.gt_menu_title_remove_favorite);
            }

            // The favorite state is passed as the icon flag, so the icon also follows isFavorite.
            tabinfo.icon = actionHandler.getIconResId(tabinfo.tabType, config.loginHandler.isFavorite());
            tabinfo.order = MenuAction.FAVORITE.ordinal();
	        items.add(tabinfo);
        }
        
        //刷新
        if(config.itemClickHandler!=null)
        {
        	TabInfo tabinfo = new TabInfo();
            tabinfo.tabType = MenuAction.REFRESH;
            tabinfo.title = "刷新";
            tabinfo.icon = actionHandler.getIconResId(tabinfo.tabType, false);
            tabinfo.order = MenuAction.REFRESH.ordinal();
            items.add(tabinfo);
        }

        //用浏览器打开
        {
            if(config.searchHandler!=null)
            {
                TabInfo tabinfo = new TabInfo();
                tabinfo.tabType = MenuAction.OPEN_BY_BROWSER;
                tabinfo.title = "用浏览器打开";
                tabinfo.icon = actionHandler.getIconResId(tabinfo.tabType, false);
                tabinfo.order = MenuAction.OPEN_BY_BROWSER.ordinal();
                items.add(tabinfo);
            }
        }

        //删除发评贴
        if(config.downloadHandler!=null)
        {
        	TabInfo tabInfo = new TabInfo();
        	tabInfo.tabType = MenuAction.DELETE_POSTS;
        	tabInfo.title = "删除";
            tabInfo.icon = actionHandler.getIconResId(tabInfo.tabType, false);
            tabInfo.order = MenuAction.DELETE_POSTS.ordinal();
        	items.add(tabInfo);
        }
        //管理发评贴
        if(config.followHandler!=null)
        {
        	TabInfo tabInfo = new TabInfo();
        	tabInfo.tabType = MenuAction.ADMIN_POSTS;
        	tabInfo.title = "管理";
            tabInfo.icon = actionHandler.getIconResId(tabInfo.tabType, false);
            tabInfo.order = MenuAction.ADMIN_POSTS.ordinal();
        	items.add(tabInfo);
        }
        
        //举报
        if(config.dismissHandler!=null)
        {
        	TabInfo tabInfo = new TabInfo();
        	tabInfo.tabType = MenuAction.REPORT;
        	tabInfo.title = context.getString(R.string.gt_menu_title_report);
            tabInfo.icon = actionHandler.getIconResId(tabInfo.tabType, false);
            tabInfo.order = MenuAction.REPORT.ordinal();
        	items.add(tabInfo);
        }
        
        //删除好友
        if(config.copyHandler!=null)
        {
        	TabInfo tabInfo = new TabInfo();
        	tabInfo.tabType = MenuAction.DELETE_FRIEND;
        	tabInfo.title = "删除好友";
            tabInfo.icon = actionHandler.getIconResId(tabInfo.tabType, false);
            tabInfo.order = MenuAction.DELETE_FRIEND.ordinal();
        	items.add(tabInfo);
        }
        
        //创建群
        if(config.favoriteHandler!=null)
        {
        	TabInfo tabInfo = new TabInfo();
        	tabInfo.tabType = MenuAction.CREATE_GROUP;
        	tabInfo.title = "创建群";
            // These rows use a fixed drawable instead of asking MenuActionHandler for an icon.
            tabInfo.icon = R.drawable.icon_create_group;
            tabInfo.order = MenuAction.CREATE_GROUP.ordinal();
        	items.add(tabInfo);
        }
        
        //搜索群
        if(config.messageHandler!=null)
        {
        	TabInfo tabInfo = new TabInfo();
        	tabInfo.tabType = MenuAction.SEARCH_GROUP;
        	tabInfo.title = "搜索群";
            tabInfo.icon = R.drawable.icon_search_group;
            tabInfo.order = MenuAction.SEARCH_GROUP.ordinal();
        	items.add(tabInfo);
        }

        //默认排序
        if (config.reportHandler!=null) {
            // The two sort rows get no icon here, so they keep TabInfo's initial icon value;
            // getView hides the image only when icon is -1.
            TabInfo guildMemberSort = new TabInfo();
            guildMemberSort.tabType = MenuAction.GROUP_MEMBER_LIST_SORT_BY_DEFAULT;
            guildMemberSort.title = "默认排序";
            guildMemberSort.order = MenuAction.GROUP_MEMBER_LIST_SORT_BY_DEFAULT.ordinal();
            items.add(guildMemberSort);
        }

        //按成员等级排序
        if (config.banHandler!=null) {
            TabInfo guildMemberLevelSort = new TabInfo();
            guildMemberLevelSort.tabType = MenuAction.GROUP_MEMBER_LIST_SORT_BY_ACTIVITY;
            guildMemberLevelSort.title = "按成员等级排序";
            guildMemberLevelSort.order = MenuAction.GROUP_MEMBER_LIST_SORT_BY_ACTIVITY.ordinal();
            items.add(guildMemberLevelSort);
        }

        //我的公会名片
        if (config.openHandler!=null) {
            // This row sets no order, so it sorts by TabInfo's initial order value rather than by
            // its MenuAction ordinal.
            TabInfo tabInfo = new TabInfo();
            tabInfo.tabType = MenuAction.MY_GUILD_BUSINESS_CARD;
            tabInfo.title = "我的公会名片";
            tabInfo.icon = R.drawable.iml_crad;
            items.add(tabInfo);
        }

        // 群成员菜单
        if (config.actionProvider != null) {
        	// The rows for group member actions come from actionProvider and are built in
        	// addGroupMemberItems.
        	addGroupMemberItems();
        }
        
        //跳页
        if(config.closeHandler!=null)
        {
        	TabInfo tabInfo = new TabInfo();
        	tabInfo.tabType = MenuAction.JUMP_PAGE;
        	tabInfo.title = "跳页";
            tabInfo.icon = actionHandler.getIconResId(tabInfo.tabType, false);
            tabInfo.order = MenuAction.JUMP_PAGE.ordinal();
        	items.add(tabInfo);
        }        
        
        //倒序查看
        if(config.playerControl!=null)
        {
            TabInfo tabInfo = new TabInfo();
        	tabInfo.tabType = MenuAction.JUMP_SORT;
        	// Title and icon flag are inverse readings of isPlaying: while playing, the row gets
        	// the plain title and a false flag; otherwise it gets the orange title and a true
        	// flag.
        	if (config.playerControl.isPlaying()) {
                tabInfo.title = "倒序查看";
            }
            else {
                tabInfo.title = "<font color='#ff8800'>倒序查看</font>";
            }
            tabInfo.icon = actionHandler.getIconResId(tabInfo.tabType, !config.playerControl.isPlaying());
            tabInfo.order = MenuAction.JUMP_SORT.ordinal();
        	items.add(tabInfo);
        }
    }

    /**
     * Adds one row for each action that actionProvider returns, in array order, before sorting. A
     * null array adds nothing, and a repeated action gives a repeated row.
     */
    private void addGroupMemberItems() {
        MenuAction[] actions = config.actionProvider.getActions();
        if (actions == null) {
            return;
        }

        for(MenuAction action : actions) {
            TabInfo tabInfo = new TabInfo();
            tabInfo.tabType = action;
            tabInfo.order = action.ordinal();
            // The row is added before the switch sets its title, so an action with no case still
            // produces a row, but one with no title from here.
            items.add(tabInfo);

            switch (action) {
                case GROUP_MEMBER_REPORT:
                    tabInfo.title = "投诉";
                    break;
                case GROUP_MEMBER_BAN:
                    tabInfo.title = "禁言";
                    break;
                case GROUP_MEMBER_UNBAN:
                    tabInfo.title = "解除禁言";
                    break;
                case GRANT_ADMIN_PRIVILEGE:
                    tabInfo.title = "设为管理员";
                    break;
                case REVOKE_ADMIN_PRIVILEGE:
                    tabInfo.title = "取消管理员";
                    break;
                case GRANT_TEMPORARY_ADMIN_PRIVILEGE:
                    tabInfo.title = "设为临时管理员";
                    break;
                case REVOKE_TEMPORARY_ADMIN_PRIVILEGE:
                    tabInfo.title = "取消临时管理员";
                    break;
                case TRANSFER_TEMPORARY_ADMIN_PRIVILEGE:
                    tabInfo.title = "转让临时管理员";
                    break;
                case REMOVE_MEMBER_FROM_GROUP: {
                    tabInfo.title = "移出本群";
                    // index holds a resolved color, and getView applies it to the title; the
                    // removal and quit rows use it to draw their text in the delete color.
                    tabInfo.index = context.getResources().getColor(R.color.iml_delete_member);
                    break;
                }
                case QUIT_GROUP: {
                    tabInfo.title = "退出本群";
                    tabInfo.index = context.getResources().getColor(R.color.iml_delete_member);
                    break;
                }

                // The guild variants reuse the group titles, except for the removal and expulsion
                // rows.
                case GUILD_GROUP_MEMBER_REPORT:
                    tabInfo.title = "投诉";
                    break;
                case GUILD_GROUP_MEMBER_BAN:
                    tabInfo.title = "禁言";
                    break;
                case GUILD_GROUP_MEMBER_UNBAN:
                    tabInfo.title = "解除禁言";
                    break;
                case GUILD_GRANT_ADMIN_PRIVILEGE:
                    tabInfo.title = "设为管理员";
                    break;
                case GUILD_REMOVE_ADMIN_PRIVILEGE:
                    tabInfo.title = "取消管理员";
                    break;
                case GUILD_GRANT_TEMPORARY_ADMIN_PRIVILEGE:
                    tabInfo.title = "设为临时管理员";
                    break;
                case GUILD_REMOVE_TEMPORARY_ADMIN_PRIVILEGE:
                    tabInfo.title = "取消临时管理员";
                    break;
                case GUILD_TRANSFER_TEMPORARY_ADMIN_PRIVILEGE:
                    tabInfo.title = "转让临时管理员";
                    break;
                case GUILD_REMOVE_MEMBER_FROM_GROUP: {
                    tabInfo.title = "移出军团";
                    tabInfo.index = context.getResources().getColor(R.color.iml_delete_member);
                    break;
                }
                case GUILD_QUIT_GROUP: {
                    tabInfo.title = "退出本群";
                    tabInfo.index = context.getResources().getColor(R.color.iml_delete_member);
                    break;
                }
                // This case has no break, so it falls into default, whose continue only moves on
                // to the next action; its title and color are already set.
                case GUILD_REMOVE_MEMBER: {
                    tabInfo.title = "驱逐出会";
                    tabInfo.index = context.getResources().getColor(R.color.iml_delete_member);
                }
            default:
                continue;
            }
        }
    }
    
    /**
     * Sorts items in place by TabInfo's natural ordering; the rows built here store their
     * MenuAction ordinal in order. The first call creates the adapter and binds it to listView,
     * and later calls only notify it, which is why initContentView must run first.
     */
    private void refreshAdapter()
    {
    	 Collections.sort(items);
    	 if(adapter==null)
         {
         	adapter = new MenuAdapter();
         	listView.setAdapter(adapter);
         } else
         {
         	adapter.notifyDataSetChanged();
         }
    }
    
    /**
     * Inflates the popup layout. A click on the blank stub dismisses the menu, and list item
     * clicks go to onItemClick. The window spans the full width and sizes its height to its
     * content.
     */
    private void initContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_actlist, null);
        
        view.findViewById(R.id.pw_blank_stub).setOnClickListener(new DismissClickListener(this));
        listView = (ListView) view.findViewById(R.id.pw_container_listview);
        listView.setOnItemClickListener(this);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view);
    }
    
    /**
     * Public no-op hook that runs right after showAsDropDown, so a subclass can react when the
     * menu appears.
     */
    public void onPopupShown()
    {
    }
    
    /**
     * Only this overload calls the hook; the other show methods inherited from PopupWindow do not.
     */
    @Override
    public void showAsDropDown(View anchor)
    {
    	super.showAsDropDown(anchor);
    	onPopupShown();
    }

    /**
     * Looks up the row by its list position, passes it to the config handler or page switch for
     * its MenuAction, reports a stat, and always dismisses. Positions index items directly, which
     * matches the adapter because both read the same sorted list.
     */
    @Override
    public void onItemClick(AdapterView<?> current, View view, int position, long id) {
        TabInfo item = items.get(position);
        // stat stays null for rows that report nothing, such as SHARE or REPORT; for those, only a
        // non-empty statInfo on the row itself leads to a report.
        String stat = null;
        StatInfo statInfo;
        switch (item.tabType) {
            case REFRESH:
                stat = "btn_refresh";
                // Each handler call below relies on its row having been built only when that
                // handler was non-null.
                config.itemClickHandler.onItemClick(item);
                break;
            case GAME_UPGRATE:
                stat = "btn_upgrademanager";
                JSONObject extra = new JSONObject();
                // tabIndex picks the tab of the shared download_upgrade page: 2 for upgrades here,
                // 1 for the download manager below.
                JsonUtils2.putValue(extra, "tabIndex", 2);
                JsonUtils.switchToPage("download_upgrade", extra, null);
                break;
            case JUMP_PAGE:
                config.closeHandler.onActionClick();
                stat = "btn_pager";
                // Setting config.statInfo makes the report at the end use a1 tzxqy_gd instead of
                // the qt_all default.
                config.statInfo = new StatInfo();
                config.statInfo.a1="tzxqy_gd";
                break;
            case JUMP_SORT:
                stat = "btn_order";
                config.statInfo = new StatInfo();
                config.statInfo.a1="tzxqy_gd";
                // Toggles playback: a playing control is paused and reported with a2 re, and a
                // stopped one is started and reported with a2 po.
                if (config.playerControl.isPlaying()) {
                    config.playerControl.pause();
                    config.statInfo.a2 = "re";
                }
                else {
                    config.playerControl.start();
                    config.statInfo.a2 = "po";
                }
                break;
            case OPEN_BY_BROWSER:
                config.searchHandler.onSearch();
                break;
            case SETTING:
                stat = "btn_setting";
                JsonUtils.switchToPage("setting", null, null);
                break;
            case SHARE:
                config.loadMoreHandler.onLoadMore();
                break;
            case MESSAGE:
                handleMessageClick();
                break;
            // No CUSTOM row is built in this class; such rows arrive only through setItems and
            // need itemSelectHandler.
            case CUSTOM:
                config.itemSelectHandler.onItemSelected(item);
                break;
            case DOWNLOAD_MANAGER:
                stat = "btn_downmanager";
                extra = new JSONObject();
                JsonUtils2.putValue(extra, "tabIndex", 1);
                JsonUtils.switchToPage("download_upgrade", extra, null);
                break;
            case FOLLOW:
                if(config.shareHandler.isFollowing()) {
                    config.shareHandler.unfollow();
                } else {
                    config.shareHandler.follow();
                }
                break;
            case REPORT:
                config.dismissHandler.onDismiss();
                break;
            case DELETE_POSTS:
                config.downloadHandler.deletePosts();
                break;
            case ADMIN_POSTS:
                config.followHandler.performAdminPosts();
                break;
            case FAVORITE:
                // handleFavoriteClick returns the stat action for what it did; when a login is
                // needed it returns btn_addfavorite and changes nothing.
                stat = handleFavoriteClick();
                config.statInfo = new StatInfo();
                config.statInfo.a1="tzxqy_gd";
                break;
            case DELETE_FRIEND:// 删除好友
                config.copyHandler.deleteFriend();
                break;
            case CREATE_GROUP:
                config.favoriteHandler.createGroup();
                break;
            case SEARCH_GROUP:
                config.messageHandler.searchGroup();
                break;
            case GROUP_MEMBER_LIST_SORT_BY_DEFAULT:
                config.reportHandler.sortByDefault();
                break;
            case GROUP_MEMBER_LIST_SORT_BY_ACTIVITY:
                config.banHandler.sortByActivity();
                break;
            case MY_GUILD_BUSINESS_CARD:
                config.openHandler.showGuildBusinessCard();
                break;

            // Group member and guild member actions are handed back to actionProvider unchanged.
            case GROUP_MEMBER_REPORT:
            case GROUP_MEMBER_BAN:
            case GROUP_MEMBER_UNBAN:
            case GRANT_ADMIN_PRIVILEGE:
            case REVOKE_ADMIN_PRIVILEGE:
            case GRANT_TEMPORARY_ADMIN_PRIVILEGE:
            case REVOKE_TEMPORARY_ADMIN_PRIVILEGE:
            case TRANSFER_TEMPORARY_ADMIN_PRIVILEGE:
            case REMOVE_MEMBER_FROM_GROUP:
            case QUIT_GROUP:
                config.actionProvider.addAction(item.tabType);
                break;

            case GUILD_GROUP_MEMBER_REPORT:
            case GUILD_GROUP_MEMBER_BAN:
            case GUILD_GROUP_MEMBER_UNBAN:
            case GUILD_GRANT_ADMIN_PRIVILEGE:
            case GUILD_REMOVE_ADMIN_PRIVILEGE:
            case GUILD_GRANT_TEMPORARY_ADMIN_PRIVILEGE:
            case GUILD_REMOVE_TEMPORARY_ADMIN_PRIVILEGE:
            case GUILD_TRANSFER_TEMPORARY_ADMIN_PRIVILEGE:
            case GUILD_REMOVE_MEMBER_FROM_GROUP:
            case GUILD_QUIT_GROUP:
            case GUILD_REMOVE_MEMBER:
                config.actionProvider.addAction(item.tabType);
                break;
            default:
                break;
        }

        // A non-empty statInfo on the row itself takes priority. Otherwise a set stat is sent with
        // config.statInfo if present, else with a fresh StatInfo whose a1 is qt_all.
        // config.statInfo is never reset here, so after a JUMP_PAGE click, a later SETTING click
        // reports a1 tzxqy_gd with action btn_setting, and the action field of that shared object
        // is overwritten each time.
        if(item.statInfo!=null && item.statInfo.length()>0) {
            StatHelper.reportForObject(item.statInfo, null);
        } else if (!TextUtils.isEmpty(stat)) {
            if (config!=null && config.statInfo!=null) {
                statInfo = config.statInfo;
            } else {
                statInfo = new StatInfo();
                statInfo.a1 = "qt_all";
            }
            statInfo.action = stat;
            StatHelper.reportStat(statInfo);
        }
        
        // Errors from dismiss are logged instead of propagating out of the click callback.
        try {
    		dismiss();
    	} catch (Exception e) {
    		Logger.error(e);
    	}
    }

    /**
     * Toggles the favorite for a logged-in user and returns the matching stat action. A logged-out
     * user gets a login prompt whose callback calls this method again on success, so the toggle
     * happens after login; this first call returns btn_addfavorite.
     */
    final String handleFavoriteClick() {
        String stat = "btn_addfavorite";
        if (BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()) {
            if (config.loginHandler.isFavorite()) {
                config.loginHandler.removeFavorite();
                stat = "btn_delfavorite";
            }
            else {
                config.loginHandler.addFavorite();
                stat = "btn_addfavorite";
            }
        } else {
            AccountManager.getInstance().pullLogin(new FavoriteLoginCallback(this, buildLoginParams()));
        }
        return stat;
    }

    /**
     * For a logged-in user, clears the static unread count, lets refreshHandler refresh, and
     * navigates with config.statInfo.a1 in the bundle, so config.statInfo must be set before this
     * runs. Otherwise it opens a login prompt whose callback calls this method again after a
     * successful login.
     */
    final void handleMessageClick() {
        if (BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()) {
            // Because the count is reset before navigating, the next rebuild of the rows shows no
            // message badge.
            MainActivity.forumMessageCount = 0;
            if (config.refreshHandler!=null) config.refreshHandler.onRefresh();
            Bundle bundle = new Bundle();
            bundle.putString("a1", config.statInfo.a1);
            Navigator.navigate(context, 1074, bundle);
        } else {
            AccountManager.getInstance().pullLogin(new LoginJumpCallback(this, buildLoginParams()));
        }
    }

    /**
     * Builds new login prompt parameters on each call and bumps a sign-in counter every time, so
     * each login prompt opened from this menu is counted once.
     */
    private LoginInfo buildLoginParams() {
        LoginInfo loginParams = new LoginInfo(1);
        loginParams.setCustomTitle(context.getString(R.string.gt_prompt_login));
        loginParams.setContent("");
        loginParams.setTitle("floatview");
        StatInfo loginStatInfo = new StatInfo();
        loginStatInfo.a1 = "wdyx_dltc";
        loginParams.setStatInfo(loginStatInfo);
        StatManager.getInstance().incrementCount("btn_signin`wdyx_dltc``");
        return loginParams;
    }

	/**
	 * Replaces the whole list without sorting it and notifies the existing adapter. The caller's
	 * list becomes the menu's own, so a later setConfig clears and refills that same list.
	 */
	public void setItems(ArrayList<TabInfo> items) {
		this.items = items;
		adapter.notifyDataSetChanged();
	}


    /**
     * Reads the outer items field on every call, so setItems and rebuilds appear after a notify
     * without needing a new adapter.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        /**
         * Reuses recycled rows through the MenuViewHolder tag, then rebinds every field, because a
         * recycled row may still carry another item's icon, color, badge and divider state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MenuViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.menu_pop_item_row, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.menu_pup_item_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.menu_pop_item_title);
                viewHolder.badgeText = (TextView)convertView.findViewById(R.id.menu_pop_item_badge);
                viewHolder.badge = new BadgeTextView(context, viewHolder.badgeText);
                viewHolder.divider = convertView.findViewById(R.id.menu_pop_item_bottom_line);
                convertView.setBackgroundResource(R.drawable.bg_white);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MenuViewHolder) convertView.getTag();
            }
            TabInfo data = items.get(position);
            if (data != null) {
                // An icon of -1 means no image, and the icon view collapses.
                if (data.icon != -1) {
                    viewHolder.icon.setImageResource(data.icon);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.icon.setVisibility(View.GONE);
                }

                // Titles go through Html.fromHtml so the orange font tags on the favorite and sort
                // rows render as color.
                viewHolder.title.setText(Html.fromHtml(data.title));
                if (data.index != -1) {
                    viewHolder.title.setTextColor(data.index);
                }
                else {
                    viewHolder.title.setTextColor(defaultTextColor);
                }
                
                // The divider is reset to visible on each bind because the numeric badge case
                // hides it on a row that may be reused.
                viewHolder.divider.setVisibility(View.VISIBLE);
                if(data.showRedPoint)
                {
                	// Badge types: 2 shows a blue circle with the count capped at 99+ (7 shows 7,
                	// 150 shows 99+) and hides the divider; 3 shows a red dot drawable with no
                	// background; 1 falls through to the default, which hides the badge.
                	switch(data.redPointType)
                	{
                		case 2:
                			viewHolder.badge.setBackgroundResource(R.drawable.blue_circle);
                			viewHolder.badge.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                			String text = data.redPointNumber>99? "99+" : String.valueOf(data.redPointNumber);
                			viewHolder.badge.setText(text);
                			viewHolder.badge.setGravity(Gravity.CENTER);
                			viewHolder.badge.setBadgePosition(5);
                			viewHolder.divider.setVisibility(View.GONE);
                			viewHolder.badge.show();
                			break;
						case 3:
							viewHolder.badge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_red_point,0,0,0);
							viewHolder.badge.setGravity(Gravity.CENTER);
							viewHolder.badge.setBadgePosition(5);
							viewHolder.badge.show();
							viewHolder.badge.setBackgroundResource(0);
							break;
						case 1:
							viewHolder.divider.setVisibility(View.VISIBLE);
						default:
                			viewHolder.badge.hide();
                			break;
                	}
                }
                else
                {
                	viewHolder.badge.hide();
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the row's views on the convertView tag so getView skips repeated findViewById
     * lookups.
     */
    static class MenuViewHolder {
        ImageView icon;
        TextView badgeText;
        TextView title;
        BadgeTextView badge;
        View divider;
    }
}
