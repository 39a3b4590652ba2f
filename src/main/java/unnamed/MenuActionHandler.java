/*
 * Turns a JSON array of menu descriptions into TabInfo items for a fragment, and gives the
 * fragment a fresh handler set for those items. buildMenuItems parses each entry and reuses the
 * fragment's existing item of the same type where one exists. It fills in a default order and
 * icon, attaches the browser tab, and records the item's handler in the new state. Download,
 * upgrade and setting items also get badge data read from MainActivity's static counters. The
 * class also serves as the fallback handler for every callback interface it implements; all but
 * onItemClick and onItemSelected are empty or return false.
 */
package unnamed;

import android.content.Context;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActionHandler
        implements ItemSelectCallback,
        ItemClickCallback, RefreshCallback2, SearchCallback,
        FollowStatus, FavoriteStatus, ActionCallback,
        DismissCallback2, LoadMoreCallback2,
        PlayerControl,
        DeletePostsHandler, AdminPostsHandler, DeleteFriendHandler{
    private Context context;

    public MenuActionHandler(Context context) {
        this.context = context;
    }

    /**
     * Looks the name up among drawables in the application's own package rather than through the
     * stored context; Android's getIdentifier returns 0 when no such drawable exists.
     */
    public int getDrawableId(String name){
        BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
        int resId = app.getResources().getIdentifier(name, "drawable",
                app.getPackageName());
        return resId;
    }

    public void buildMenuItems(BaseFragment fragment, BrowserTab tab, JSONArray jsonMenus,
                          MenuActionHandlers actionHandlers, String url) {
        // A null handler set is replaced by an empty one, so every action type below falls back to
        // this instance.
        if (actionHandlers == null) {
            actionHandlers = new MenuActionHandlers();
        }
        // The state is always built from scratch, so handlers from an earlier call are not carried
        // over to the fragment.
        MenuActionHandlers realState = new MenuActionHandlers();
        ArrayList<TabInfo> tabs = new ArrayList<>();
        // The fragment's current items keyed by type; if it holds two items of one type, the later
        // one wins.
        Map<MenuAction, TabInfo> defines = toTypeMap(fragment.getItems());
        for (int i = 0; i < jsonMenus.length(); i++) {

            TabInfo info;
            try {
                info = TabInfo.fromJson(jsonMenus.getJSONObject(i), url);
                // Order and icon are saved before the parsed object may be swapped for a
                // predefined one, so values given in the JSON still override the predefined item's
                // own.
                int originOrder = info.order;
                int originIcon = info.icon;
                // For a non-custom type the fragment already defines, the existing TabInfo object
                // is reused and mutated, and the parsed entry's other fields are dropped; a type
                // repeated in the JSON yields the same object twice in the list.
                if (!info.tabType.equals(MenuAction.CUSTOM)
                        && defines.containsKey(info.tabType)) {
                    info = defines.get(info.tabType);
                }
                // An order of -1 means none was given, so the enum position is used; for example,
                // a type at ordinal 3 with order -1 gets order 3, while order 7 is kept as 7.
                info.order = originOrder == -1 ? info.tabType.ordinal() : originOrder;
                // An icon of 0 means none was given, so the type's default icon in its not-added
                // form is used; that may itself be 0 for types getIconResId does not list.
                info.icon = originIcon == 0 ? getIconResId(info.tabType, false) : originIcon;
                // The tab is what onItemClick and onItemSelected later act on.
                info.tab = tab;
                // Must run before the item is added so the handler for its type is set in the new
                // state.
                mergeItemTargets(actionHandlers, realState, info);
                if (info.tabType.equals(MenuAction.DOWNLOAD_MANAGER)) {
                    setupDownloadItem(info);
                } else if (info.tabType.equals(MenuAction.GAME_UPGRATE)) {
                    setupUpgradeItem(info);
                } else if (info.tabType.equals(MenuAction.SETTING)) {
                    setupSettingItem(info);
                }
                tabs.add(info);
            } catch (JSONException e) {
                Logger.log(e);
            }

        }
        // Both the state and the item list replace what the fragment held before, even when no
        // entry parsed.
        fragment.setState(realState);
        fragment.setItems(tabs);
    }


    /**
     * For most action types, one handler field is taken from the caller's set, or from this
     * instance when that field is null. DOWNLOAD_MANAGER, GAME_UPGRATE and SETTING only raise a
     * show flag, and CUSTOM always routes to this instance's item selection. Any type without a
     * case leaves the state unchanged.
     */
    private void mergeItemTargets(MenuActionHandlers actionHandlers, MenuActionHandlers state, TabInfo info) {
        switch (info.tabType) {
            case SHARE:
                if (actionHandlers.loadMoreHandler != null) {
                    state.loadMoreHandler = actionHandlers.loadMoreHandler;
                } else {
                    state.loadMoreHandler = this;
                }
                break;
            case DOWNLOAD_MANAGER:
                state.showDownloadManager = true;
                break;
            case FOLLOW:
                if (actionHandlers.shareHandler != null) {
                    state.shareHandler = actionHandlers.shareHandler;
                } else {
                    state.shareHandler = this;
                }
                break;
            case FAVORITE:
                if (actionHandlers.loginHandler != null) {
                    state.loginHandler = actionHandlers.loginHandler;
                } else {
                    state.loginHandler = this;
                }
                break;
            case GAME_UPGRATE:
                state.showGameUpgrade = true;
                break;
            case OPEN_BY_BROWSER:
                if (actionHandlers.searchHandler != null) {
                    state.searchHandler = actionHandlers.searchHandler;
                } else {
                    state.searchHandler = this;
                }
                break;
            case REFRESH:
                if (actionHandlers.itemClickHandler != null) {
                    state.itemClickHandler = actionHandlers.itemClickHandler;
                } else {
                    state.itemClickHandler = this;
                }
                break;
            case SETTING:
                state.showSetting = true;
                break;
            case DELETE_POSTS:
                if (actionHandlers.downloadHandler != null) {
                    state.downloadHandler = actionHandlers.downloadHandler;
                } else {
                    state.downloadHandler = this;
                }
                break;
            case ADMIN_POSTS:
                if (actionHandlers.followHandler != null) {
                    state.followHandler = actionHandlers.followHandler;
                } else {
                    state.followHandler = this;
                }
                break;
            case JUMP_PAGE:
                if (actionHandlers.closeHandler != null) {
                    state.closeHandler = actionHandlers.closeHandler;
                } else {
                    state.closeHandler = this;
                }
                break;

            case JUMP_SORT:
                if (actionHandlers.playerControl != null) {
                    state.playerControl = actionHandlers.playerControl;
                } else {
                    state.playerControl = this;
                }
                break;
            case MESSAGE:
                if (actionHandlers.refreshHandler != null) {
                    state.refreshHandler = actionHandlers.refreshHandler;
                } else {
                    state.refreshHandler = this;
                }
                break;
            case REPORT:
                if (actionHandlers.dismissHandler != null) {
                    state.dismissHandler = actionHandlers.dismissHandler;
                } else {
                    state.dismissHandler = this;
                }
                break;
            case DELETE_FRIEND:
                if (actionHandlers.copyHandler != null) {
                    state.copyHandler = actionHandlers.copyHandler;
                } else {
                    state.copyHandler = this;
                }
                break;
            case CUSTOM:
                state.itemSelectHandler = this;
                break;
        }
    }

    /**
     * A null list gives an empty map; with duplicate types, the last item in list order is kept.
     */
    public static Map<MenuAction, TabInfo> toTypeMap(ArrayList<TabInfo> tabInfos) {
        Map<MenuAction, TabInfo> result = new HashMap<MenuAction, TabInfo>();
        if (tabInfos != null) {
            for (TabInfo tab : tabInfos) {
                result.put(tab.tabType, tab);
            }
        }
        return result;
    }

    /**
     * isAdded only changes the result for JUMP_SORT and FAVORITE. DELETE_POSTS and DELETE_FRIEND
     * keep the default icon through the fall-through break, while any type not listed returns 0.
     */
    public int getIconResId(MenuAction action, boolean isAdded) {
        int result = R.drawable.menu_icon_default;
        switch (action) {
            case SHARE:
                result = R.drawable.menu_icon_share;
                break;
            case REPORT:
                result = R.drawable.menu_icon_report;
                break;
            case JUMP_SORT:
                result = isAdded ? R.drawable.menu_icon_sort_on : R.drawable.menu_icon_sort;
                break;
            case OPEN_BY_BROWSER:
                result = R.drawable.menu_icon_browser;
                break;
            case MESSAGE:
                result = R.drawable.menu_icon_message;
                break;
            case JUMP_PAGE:
                result = R.drawable.menu_icon_jump_page;
                break;
            case GAME_UPGRATE:
                result = R.drawable.menu_icon_game_upgrade;
                break;
            case FOLLOW:
                result = R.drawable.menu_icon_follow;
                break;
            case FAVORITE:
                result = isAdded ? R.drawable.menu_icon_favorite_on : R.drawable.menu_icon_favorite;
                break;
            case DOWNLOAD_MANAGER:
                result = R.drawable.menu_icon_download_manager;
                break;
            case DELETE_POSTS:
            case DELETE_FRIEND:
                break;
            case ADMIN_POSTS:
                result = R.drawable.menu_icon_admin_posts;
                break;
            case SETTING:
                result = R.drawable.menu_icon_setting;
                break;
            case REFRESH:
                result = R.drawable.menu_icon_refresh;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * The red point reflects the static flag at the time the menu is built; it is not updated
     * until buildMenuItems runs again.
     */
    public void setupSettingItem(TabInfo info) {
        info.redPointType = 3;
        info.showRedPoint = MainActivity.hasNewVersion;
    }

    /**
     * The count is copied as the badge number, and the point is shown only when at least one
     * upgrade is pending; with a count of 0 the number is still stored but hidden.
     */
    public void setupUpgradeItem(TabInfo info) {
        info.redPointType = 2;
        info.showRedPoint = MainActivity.upgradeAppCount > 0;
        info.redPointNumber = MainActivity.upgradeAppCount;
    }

    /**
     * Same badge scheme as the upgrade item, driven by the download count; for example, a count of
     * 4 shows a badge of 4.
     */
    public void setupDownloadItem(TabInfo info) {
        info.redPointType = 2;
        info.redPointNumber = MainActivity.downloadAppCount;
        info.showRedPoint = info.redPointNumber > 0;
    }

    /**
     * The favorite, follow, search, player and action methods below are fallbacks that report
     * false or do nothing. An item routed to this instance through those interfaces has no effect.
     */
    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public void addFavorite() {

    }

    @Override
    public void removeFavorite() {

    }

    @Override
    public boolean isFollowing() {
        return false;
    }

    @Override
    public void follow() {

    }

    @Override
    public void unfollow() {

    }

    @Override
    public void onSearch() {
    }

    /**
     * Reloads the browser tab attached during buildMenuItems; a null item or an item without a tab
     * is ignored.
     */
    @Override
    public void onItemClick(TabInfo info) {

        if (info != null && info.tab != null) {
            info.tab.reload();
        }
    }

    /**
     * The two steps are independent: an item may open its URL, send the click event, do both or do
     * neither. Nothing happens without an attached tab.
     */
    @Override
    public void onItemSelected(TabInfo info) {

        if (info != null && info.tab != null) {

            // auto jump
            if (info.url != null) {
                BrivoViaClientJSBridge.openWindow(info.tab, info.url);
            }
            // send event
            if(info.isCallback){
                // The page receives a menu_item_click event whose payload is a JSON object holding
                // only the item's id.
                JSONObject data = new JSONObject();
                JsonUtils2.put(data, "id", info.id);
                JsBridgeDispatcher.sendEvent(info.tab, "menu_item_click", data.toString());
            }
        }
    }

    /**
     * Post deletion, admin, refresh, load-more, dismiss and friend deletion are likewise no-op
     * fallbacks.
     */
    @Override
    public void deletePosts() {

    }

    @Override
    public void performAdminPosts() {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void start() {

    }

    @Override
    public void deleteFriend() {

    }

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static MenuActionHandler instance;

    /**
     * The first call builds the instance with the application object as its context; every later
     * call returns that same object.
     */
    public static MenuActionHandler getInstance() {
        if (instance == null) {
            instance = new MenuActionHandler(BrivoViaClientApplication.getInstance());
        }
        return instance;
    }
}
