/*
 * Shows the installed games as an expandable list. Each row has a name, an icon, play time and
 * traffic text, badges, and open, strategy, detail, gift, forum and uninstall buttons. initViews
 * reads the JSON sources (game extras, clicked lists, last-play data, traffic records from the
 * DAO) and builds GameItems from the installed-package cache. It sorts them and hands them to
 * GameListAdapter, whose getView binds each row through bindTrafficInfo and bindItemButtons.
 * Message-pump events either patch a GameItem in place, found through itemsByPackage, or rebuild
 * the whole list with a fresh adapter. Clicks on row buttons find their row through the ViewHolder
 * stored as each view's tag.
 */
package unnamed;

import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.ListViewItemButton;
import app.velritia.cn.biz.base.ui.RecyclingImageView;
import app.velritia.cn.biz.base.ui.expandable.ActionSlideExpandableListView;
import app.velritia.cn.biz.util.NativeUtil;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Message3.MessageType;

/**
 * Acts as the click listener for the refresh button and every row button (onClick), as the message
 * listener (onReceiveMessage), and as the expandable list's row-click handler (onItemClick).
 */
public class PlayGamesPage extends LoadTimeFragment implements View.OnClickListener, Selectable, MessageListener, ActionSlideExpandableListView.OnItemClickEvent {
    private PackageDbDao gameStatsService;
    private LayoutInflater inflater;
    PackageManager packageManager;
    private ActionSlideExpandableListView gameListView;
    private GameListAdapter adapter;
    /**
     * Per-game extras keyed by the gameId as a string; getGameExtras reads the hasKa, hasStrategy
     * and hasForum flags from it. It is reread by reloadData and on every PACKAGE_INSTALLED
     * message.
     */
    private JSONObject gameExtrasJson;
    /**
     * Strategy and gift clicked lists taken from the application; bindItemButtons passes them,
     * with clickedListJson, to the JsonUtils flag computations.
     */
    private JSONObject strategyJson;
    private JSONObject giftJson;

    /**
     * Maps a gameId string to the time its row was last clicked; markClicked persists it under
     * "pref_my_games_clicked_list" and loadClickedList reads it back.
     */
    private JSONObject clickedListJson;
    /**
     * Used as a map from package name to TrafficRecord objects rather than JSON values;
     * bindTrafficInfo and the traffic message handler cast entries back to TrafficRecord.
     */
    private JSONObject trafficJson;
    /**
     * Last-play data keyed by package name, where an entry may carry "lastPlayTime". Whether it is
     * empty decides which comparator sortGames uses, and loadGameList calls has() on it, so it
     * must be assigned before any rebuild.
     */
    private JSONObject lastPlayJson;
    private String lastPlayedSuffix;
    private String noDataText;
    private String newText;
    private UserInfoView headerView;
    /**
     * Index from package name to the GameItem in the current list, so message handlers can patch a
     * row without searching. loadGameList clears and refills it, and the install and uninstall
     * handlers keep it in step with the adapter.
     */
    private Map<String, GameItem> itemsByPackage = new HashMap<String, GameItem>();
    private View refreshView;
    private View emptyView;

    /**
     * Builds the root view only once. If the installed-package cache has no game list yet, it
     * sends the 1006 request and shows the loading spinner, and the list is filled later when the
     * load messages arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if(null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_play_games, container, false);
            initViews();
        }
        // A null installed-games list means the cache has not been filled, whatever the variable's
        // name suggests; an empty list counts as received.
        boolean hasReceivedLoginState = app.getInstalledPackageCache().getInstalledGames() != null;

        if (!hasReceivedLoginState) {
            app.getRequestManager().sendRequest(ApiRequestFactory.createEmptyRequest1006(), app);
            showLoading();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs once per root view. The header is added before setAdapter, which the platform ListView
     * requires on older releases. lastPlayJson, emptyView and refreshView are all assigned before
     * loadGameList and refreshViews, which use them.
     */
    private void initViews() {
        gameStatsService = ServiceLocator.get(PackageDbDao.class);
        gameListView = (ActionSlideExpandableListView) findView(R.id.game_list);
        headerView = new UserInfoView(getBaseActivity());
        gameListView.addHeaderView(headerView.getRootView());
        inflater = LayoutInflater.from(getBaseActivity());
        packageManager = app.getPackageManager();
        reloadData();
        emptyView = findView(R.id.pg_pop_view);
        ((TextView)emptyView.findViewById(R.id.pg_pop_view_text)).setText(R.string.txt_empty_game_text);
        refreshView = findView(R.id.play_games_refresh_btn);
        lastPlayJson = JsonUtils.getPlayGameSort();
        lastPlayedSuffix = app.getString(R.string.title_last_play_time);
        noDataText = app.getString(R.string.title_no_play_time_data);
        newText = app.getString(R.string.title_with_new_game);

        ApiHostSource provider = ApiHostFactory.getProvider(1);
        statsTag = provider.getDefaultHost();

        // Traffic records are loaded before the list is built so the first bind of each row
        // already finds its record.
        loadTrafficRecords();

        // loadGameList returns null until both the game id info and the installed map exist. An
        // empty adapter is installed in that case so later handlers never meet a null adapter; the
        // spinner and empty view are left as they were.
        List<GameItem> games = loadGameList();
        if (games != null) {
            adapter = new GameListAdapter(games);
            gameListView.setAdapter(adapter);

            refreshViews();
            ViewHelper.setLoadingVisible(refreshView, false);
        } else {
            adapter = new GameListAdapter(new ArrayList<GameItem>());
            gameListView.setAdapter(adapter);
        }
        gameListView.setOnItemClickEvent(this);

    }

    /**
     * Registers for ten message types; unRegisterMessagePump must list the same types so the page
     * stops receiving them once released.
     */
    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        messagePump.register(MessageType.PACKAGE_INSTALLED, this);
        messagePump.register(MessageType.PACKAGE_START_SILENT_INSTALL, this);
        messagePump.register(MessageType.PACKAGE_UNINSTALLED, this);
        messagePump.register(MessageType.NETWORK_MONITOR_USE_TRAFFIC_DATA, this);
        messagePump.register(MessageType.UPDATE_GAME_INFO, this);
        messagePump.register(MessageType.INSTALLED_GAMES_LOADED, this);
        messagePump.register(MessageType.GAMES_INFO_FOR_INSTALLED_GAMES_LOADED, this);
        messagePump.register(MessageType.GAME_ID_FOR_INSTALLED_GAMES_LOADED_FAILD, this);
        messagePump.register(MessageType.SD_CARD_MOUTED, this);
        messagePump.register(MessageType.SD_CARD_EJECT, this);
    }

    @Override
    protected void unRegisterMessagePump() {
        // Besides dropping the registrations, this releases the header view; the header is not
        // rebuilt by onCreateView because rootView is kept.
        super.unRegisterMessagePump();
        messagePump.unregister(MessageType.PACKAGE_INSTALLED, this);
        messagePump.unregister(MessageType.PACKAGE_START_SILENT_INSTALL, this);
        messagePump.unregister(MessageType.PACKAGE_UNINSTALLED, this);
        messagePump.unregister(MessageType.NETWORK_MONITOR_USE_TRAFFIC_DATA, this);
        messagePump.unregister(MessageType.UPDATE_GAME_INFO, this);
        messagePump.unregister(MessageType.INSTALLED_GAMES_LOADED, this);
        messagePump.unregister(MessageType.GAMES_INFO_FOR_INSTALLED_GAMES_LOADED, this);
        messagePump.unregister(MessageType.GAME_ID_FOR_INSTALLED_GAMES_LOADED_FAILD, this);
        messagePump.unregister(MessageType.SD_CARD_MOUTED, this);
        messagePump.unregister(MessageType.SD_CARD_EJECT, this);
        if (headerView != null) {
            headerView.onRelease();
        }
    }

    /**
     * Replaces trafficJson with a fresh object on each call. Records are stored as the objects
     * themselves, keyed by package name, so a later record for the same package overwrites an
     * earlier one. The loop variable shadows the app field inside the loop.
     */
    private void loadTrafficRecords() {
        trafficJson = new JSONObject();
        List<TrafficRecord> records = gameStatsService.getTrafficRecords();
        if (records != null) {
            try {
                for (TrafficRecord app : records) {
                    trafficJson.put(app.packageName, app);
                }
            } catch (JSONException e) {
                // A JSONException ends the loop, keeping the records put so far.
                Logger.error(e);
            }
        }

    }

    /**
     * Clears itemsByPackage first, so after a null return the index is empty. It copies the map's
     * values into a list before iterating and keeps only packages the cache still reports as
     * installed. Items with no last-play entry keep a null lastPlayTime. The same list is returned
     * after sortGames orders it in place.
     */
    private List<GameItem> loadGameList() {
        List<GameItem> result = null;
        Map<String, InstalledGameInfo> installedGames = null;
        List<GameItem> items = new ArrayList<GameItem>();
        itemsByPackage.clear();
        if (ShareUtils.getGameIdInfo() != null) {
            installedGames = app.getInstalledPackageCache().getInstalledGameMap();
            if (installedGames != null) {
                result = items;
                List<InstalledGameInfo> infos = new ArrayList<InstalledGameInfo>();
                infos.addAll(installedGames.values());
                for (InstalledGameInfo info : infos) {
                    if (app.getInstalledPackageCache().hasInstalledGame(info.packageName)) {
                        GameItem item = new GameItem(info);
                        // A JSONException from a malformed entry is logged and the item is still
                        // added, without a play time.
                        if (lastPlayJson.has(info.packageName)) {
                            try {
                                JSONObject trafficToJson = lastPlayJson.getJSONObject(info.packageName);
                                if (trafficToJson.has("lastPlayTime")) {
                                    long lastPlayTime = trafficToJson.getLong("lastPlayTime");
                                    item.lastPlayTime = lastPlayTime;
                                    if (item.lastPlayTime == 0 && JsonUtils.isWithinOneWeek(info.firstInstallTime)) {
                                        // 新安装且未玩过的应用第一次显示时加上new标
                                        item.updated = true;
                                    }
                                }
                            } catch (JSONException e) {
                                Logger.error(e);
                            }
                        }
                        items.add(item);
                        itemsByPackage.put(info.packageName, item);
                    }
                }

                sortGames(result);
            }
        }
        return result;
    }

    /**
     * Uses UpdateTimeDescComparator when there is no last-play data and UpdateTimeAscComparator
     * otherwise. The sort is in place, so the list passed must be the adapter's own list for the
     * new order to show.
     */
    private void sortGames(List<GameItem> items) {
        if (lastPlayJson == null || lastPlayJson.length() <= 0) {
            Collections.sort(items, new UpdateTimeDescComparator(this));
        } else {
            Collections.sort(items, new UpdateTimeAscComparator(this));
        }
    }

    /**
     * Sets the list height first and then shows the empty view only when the adapter has no rows;
     * a null item list counts as zero rows.
     */
    private void refreshViews() {
        updateListLayout();
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout params are only replaced when the wanted height differs from the current one, which
     * avoids a relayout on every refresh.
     */
    private void updateListLayout() {
        if (adapter.getCount() == 0) {
            // 无数据时列表高度包裹内容，有数据时撑满父view
            if (gameListView.getLayoutParams().height != LinearLayout.LayoutParams.WRAP_CONTENT) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                gameListView.setLayoutParams(params);
            }
        } else {
            if (gameListView.getLayoutParams().height != LinearLayout.LayoutParams.MATCH_PARENT) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                gameListView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        // Install, uninstall and traffic messages patch existing items; SD card, load and
        // game-info messages rebuild the list with a new adapter.
        switch (message.type) {
            case PACKAGE_INSTALLED:
                // The install payload is a Bundle carrying the InstalledGameInfo under
                // "installed_game_info". Nothing happens unless the cache already reports the
                // package as an installed game.
                Bundle data = (Bundle) message.payload;
                InstalledGameInfo installedGameInfo = (InstalledGameInfo) data.getParcelable("installed_game_info");
                if (app.getInstalledPackageCache().hasInstalledGame(installedGameInfo.packageName)) {
                    if (itemsByPackage.containsKey(installedGameInfo.packageName)) {
                        GameItem currentGameItem = itemsByPackage.get(installedGameInfo.packageName);
                        // Only a higher versionCode counts as an update. For example, a listed
                        // versionCode of 10 and an incoming 11 swaps the info and shows the badge,
                        // while an incoming 10 changes nothing but still triggers the refresh
                        // below.
                        if (installedGameInfo.versionCode > currentGameItem.info.versionCode) {
                            currentGameItem.info = installedGameInfo;
                            currentGameItem.updated = true;
                        }
                    } else {
                        // 新安装的，置于顶端并标识new
                        GameItem item = new GameItem(installedGameInfo);
                        item.updated = true;
                        // insertItem already notifies the adapter and resizes the list; the new
                        // row stays at the top until the next sort.
                        adapter.insertItem(0, item);
                        itemsByPackage.put(installedGameInfo.packageName, item);
                    }
                    
                    // Extras are reread so the new game's flags bind; lastPlayJson is refreshed
                    // but the list is not re-sorted here.
                    gameExtrasJson = ShareUtils.getGameInfo(app);
                    adapter.notifyDataSetChanged();
                    lastPlayJson = JsonUtils.getPlayGameSort();
                    refreshViews();
                }
                break;
            case PACKAGE_UNINSTALLED:
                // Unlike the install message, the uninstall payload is the InstalledGameInfo
                // itself, not a Bundle.
                InstalledGameInfo uninstalledGameInfo = (InstalledGameInfo) message.payload;
                String packageName = uninstalledGameInfo.packageName;

                if (null!=trafficJson && trafficJson.has(packageName)) {
                    trafficJson.remove(packageName);
                }
                GameItem item = itemsByPackage.get(packageName);

                if (null != item) {
                    // info is cleared before removal; getView binds nothing for a GameItem whose
                    // info is null.
                    item.info = null;
                    adapter.removeItem(item);
                    // Collapses any expanded action row, since the removed row may have been the
                    // open one.
                    gameListView.collapse();
                    itemsByPackage.remove(packageName);
                    adapter.notifyDataSetChanged();
                    refreshViews();
                }

                break;
            case UPDATE_GAME_INFO:
                // Extras and clicked lists are reread before the rebuild so new rows bind with
                // them. Each rebuild creates fresh GameItems, and loadGameList rebuilds itemsByPackage
                // from them by package name.
                reloadData();
                List<GameItem> gamesAfterUpdate = loadGameList();
                adapter = new GameListAdapter(gamesAfterUpdate);
                gameListView.setAdapter(adapter);
                gameListView.setOnItemClickEvent(this);
                adapter.notifyDataSetChanged();
                refreshViews();
                break;
            // Each rebuild case below follows the same steps: rebuild items, create a new adapter,
            // reattach the item-click handler, refresh and hide the spinner. loadGameList may
            // return null, and the adapter handles that because getCount treats a null list as
            // zero rows.
            case SD_CARD_EJECT:
                List<GameItem> gamesAfterUnMount = loadGameList();
                adapter = new GameListAdapter(gamesAfterUnMount);
                gameListView.setAdapter(adapter);
                gameListView.setOnItemClickEvent(this);
                adapter.notifyDataSetChanged();
                refreshViews();
                ViewHelper.setLoadingVisible(refreshView, false);
                break;
            case SD_CARD_MOUTED:
                List<GameItem> gamesAfterMount = loadGameList();
                adapter = new GameListAdapter(gamesAfterMount);
                gameListView.setAdapter(adapter);
                gameListView.setOnItemClickEvent(this);
                adapter.notifyDataSetChanged();
                refreshViews();
                ViewHelper.setLoadingVisible(refreshView, false);
                break;

            case INSTALLED_GAMES_LOADED:
                List<GameItem> installedGamesItems = loadGameList();
                adapter = new GameListAdapter(installedGamesItems);
                gameListView.setAdapter(adapter);
                gameListView.setOnItemClickEvent(this);
                adapter.notifyDataSetChanged();
                refreshViews();
                ViewHelper.setLoadingVisible(refreshView, false);
                break;
            case GAMES_INFO_FOR_INSTALLED_GAMES_LOADED:
                Logger.debug("Pkg#InstalledGamesManager onRequestFinished gamePropertiesJsonCollection:222 ");
                List<GameItem> developItems = loadGameList();
                adapter = new GameListAdapter(developItems);
                gameListView.setAdapter(adapter);
                gameListView.setOnItemClickEvent(this);
                adapter.notifyDataSetChanged();
                refreshViews();
                ViewHelper.setLoadingVisible(refreshView, false);
                break;
            case GAME_ID_FOR_INSTALLED_GAMES_LOADED_FAILD:
                // The state view is told whether the network is unavailable. This page is passed
                // as its click listener, so the refresh button resends the request through
                // onClick.
                boolean connectFailed = NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE;
                ViewHelper.setStateView(this.refreshView, connectFailed, this);
                break;

            case NETWORK_MONITOR_USE_TRAFFIC_DATA:
                // The traffic payload is a Bundle with pkgName, wifi, gprs, startTime and endTime.
                Bundle logData = (Bundle) message.payload;
                Logger.debug("MyGame#PlayGamesPage onReceiveMessage NETWORK_MONITOR_USE_TRAFFIC_DATA#message:%s" + logData);
                String pkgName = logData.getString("pkgName");
                long wifi = logData.getLong("wifi");
                long gprs = logData.getLong("gprs");
                long startTime = logData.getLong("startTime");
                long endTime = logData.getLong("endTime");

                try {
                    if (trafficJson != null) {
                        // An existing record is updated in place, so the object already stored in
                        // trafficJson picks up the new values without a put.
                        if (trafficJson.has(pkgName)) {
                            TrafficRecord networkMonitorApp = (TrafficRecord) trafficJson.get(pkgName);
                            networkMonitorApp.wifiTraffic = wifi;
                            networkMonitorApp.mobileTraffic = gprs;
                            networkMonitorApp.startTime = startTime;
                            networkMonitorApp.endTime = endTime;
                        } else {
                            TrafficRecord networkMonitorApp = new TrafficRecord(pkgName, wifi, gprs, startTime, endTime);
                            trafficJson.put(pkgName, networkMonitorApp);
                        }
                    }

                    // For a listed game, a fresh traffic report clears the new badge and sets the
                    // play time to the session end. The adapter's own list is then re-sorted, and
                    // the comparator may change if lastPlayJson has just become non-empty.
                    GameItem lastWritten = itemsByPackage.get(pkgName);
                    if (lastWritten != null) {
                        lastWritten.updated = false;
                        lastWritten.lastPlayTime = Long.valueOf(endTime);
                        lastPlayJson = JsonUtils.getPlayGameSort();
                        List<GameItem> games = adapter.getItems();
                        sortGames(games);
                    }
                    // Notified even for packages not in the list, so rows showing traffic for any
                    // package are rebound.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Logger.error(e);
                }

                break;
        }

    }

    public void showLoading() {
        ViewHelper.setLoadingVisible(refreshView, true);
    }

    /**
     * The refresh button resends the 1006 request. Every other button reaches its row through the
     * ViewHolder tag set in getView, whose position is the one from the row's most recent bind.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_games_refresh_btn) {
            ViewHelper.setLoadingVisible(refreshView, true);
            app.getRequestManager().sendRequest(ApiRequestFactory.createEmptyRequest1006(), app);
        } else {
            ViewHolder vh = (ViewHolder) v.getTag();
            if (vh == null) {
                return;
            }
            int position = vh.position;
            GameItem item = (GameItem) adapter.getItem(position);
            switch (id) {
                default:
                break;
            case R.id.game_open_btn:
                if (item == null) {
                    return;
                }
                int gameId = item.info.gameId;
                // Launching goes out as a LAUNCH_APP event carrying the package name. The stat key
                // is joined with backticks and ends with a yyyyMMddHHmmss timestamp of the click.
                app.getEventBus().send(MessageType.LAUNCH_APP, item.info.packageName, 3);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                StatManager.getInstance().incrementCount("btn_open`wdyx_qbyx_pp`" + gameId + "`" + sdf.format(date));
                break;
            case R.id.game_strategy_btn:
                gameId = item.info.gameId;
                // A visible unread badge is hidden at once, and HIDE_STRATEGIES_MARKED_ICON tells
                // the rest of the app about it before navigating.
                if (vh.strategyBadge.getVisibility() == View.VISIBLE) {
                    vh.strategyBadge.setVisibility(View.GONE);
                    app.getEventBus().send(MessageType.HIDE_STRATEGIES_MARKED_ICON, gameId, 3);
                }
                // All detail links share one page and differ by tabTag; for gameId 42 the strategy
                // link is "/game/detail.html?gameId=42&tabTag=zq_strategy". Each is passed through
                // the URL mapper before navigating with code 1006.
                String url = PageNavigator.getHtmlUrl(app) + "/game/detail.html?gameId=" + gameId + "&tabTag=zq_strategy";
                Logger.debug("MyGame#PlayGamesPage launch1#onClick:%s", url);
                url = app.getUrlMapper().mapUrl(url);
                Navigator.navigate(getBaseActivity(), 1006, "url", url);
                StatManager.getInstance().incrementCount("btn_strategy`wdyx_qbyx_pp`" + gameId + "`");
                break;
            case R.id.game_detail_btn:
                gameId = -1;
                // Falls back to -1 when the game has already been uninstalled and its info
                // cleared.
                gameId = item.info == null ? -1 : item.info.gameId;

                url = PageNavigator.getHtmlUrl(app) + "/game/detail.html?gameId=" + gameId;
                Logger.debug("MyGame#PlayGamesPage launch1#onClick:%s", url);
                url = app.getUrlMapper().mapUrl(url);
                Navigator.navigate(getBaseActivity(), 1006, "url", url);
                break;
            // Uses -1 and an empty name when info is missing; the badge is hidden and
            // HIDE_GIFT_MARKED_ICON is sent the same way as for strategies.
            case R.id.game_gift_btn:
                gameId = -1;
                String gameName = "";
                if (item.info != null) {
                    gameId = item.info.gameId;
                    gameName = item.info.gameName;
                }
                if (vh.giftBadge.getVisibility() == View.VISIBLE) {
                    vh.giftBadge.setVisibility(View.GONE);
                    app.getEventBus().send(MessageType.HIDE_GIFT_MARKED_ICON, gameId, 3);
                }
                url = PageNavigator.getHtmlUrl(app) + "/game/detail.html?gameId=" + gameId + "&tabTag=zq_gift";
                Logger.debug("MyGame#PlayGamesPage launch1#onClick:%s", url);
                url = app.getUrlMapper().mapUrl(url);
                Logger.debug("MyGame#PlayGamesPage launch2 after lookup#onClick:%s", url);
                Navigator.navigate(getBaseActivity(), 1006, "url", url);
                StatManager.getInstance().incrementCount("btn_gamegiftlist`wdyx_qbyx_pp`" + gameId + "`");
                break;
            case R.id.game_forum_btn:
                gameId = item.info.gameId;
                url = PageNavigator.getHtmlUrl(app) + "/game/detail.html?gameId=" + gameId + "&tabTag=zq_forum";
                Logger.debug("MyGame#PlayGamesPage launch1#onClick:%s", url);
                url = app.getUrlMapper().mapUrl(url);
                Navigator.navigate(getBaseActivity(), 1006, "url", url);
                StatManager.getInstance().incrementCount("btn_bbs`wdyx_qbyx_pp`" + gameId + "`");
                break;
            // The uninstall event is only sent when a package name is known, but the stat is
            // counted either way, with -1 when info is missing. The row itself is removed later by
            // the PACKAGE_UNINSTALLED message.
            case R.id.game_delete_btn:
                gameId = -1;
                if (item.info != null) {
                    gameId = item.info.gameId;
                }
                if (item.info != null && item.info.packageName != null) {
                    app.getEventBus().send(MessageType.UNINSTALL_APP, item.info.packageName, 3);
                }
                StatManager.getInstance().incrementCount("btn_uninstall`wdyx_qbyx_pp`" + gameId + "`");
                break;
            }
        }
    }

    private String statsTag;

    /**
     * Created once per inflated row and set as the tag on the row, its item root, the content view
     * and every button, so any of those views leads back to it. position is rewritten on each
     * bind.
     */
    public class ViewHolder {
        public View itemRoot;
        public RecyclingImageView icon;
        public RecyclingImageView coverImage;
        public TextView name;
        public int position;
        public ListViewItemButton launchButton;
        public View contentView;
        public TextView playTime;
        public TextView wifiTraffic;
        public ImageView wifiIcon;
        public ImageView gprsIcon;
        public TextView gprsTraffic;
        public View trafficRow;
        public View divider;
        public View uninstallButton;
        public View forumButton;
        public View giftButton;
        public View detailButton;
        public View forumIcon;
        public View detailIcon;
        public View forumLabel;
        public View detailLabel;
        public View updateBadge;
        public View giftIcon;
        public View giftLabel;
        public View strategyButton;
        public ImageView strategyBadge;
        public View strategyIcon;
        public View strategyLabel;
        public ImageView giftBadge;
        public ImageView clickedMark;
        public ImageView kaBadge;
    }

    /**
     * One installed game in the list. info becomes null once the game is uninstalled. lastPlayTime
     * is null when there is no last-play entry. updated drives the new/update badge. label caches
     * the game name once the game has a positive gameId.
     */
    public class GameItem {
        public InstalledGameInfo info;
        public Long lastPlayTime;
        public boolean updated = false;
        public CharSequence label;

        public GameItem(InstalledGameInfo info) {
            this.info = info;
        }
    }

    /**
     * Holds the list passed in, which may be null, so the sort and the patches in the message
     * handlers change what it shows directly.
     */
    class GameListAdapter extends BaseAdapter {

        private List<GameItem> items = new ArrayList<GameItem>();

        public GameListAdapter(List<GameItem> items) {
            this.items = items;
        }

        /**
         * Accepts a null list by creating one. It notifies through the page's adapter field and
         * resizes the list; an index outside 0..size throws, which is caught and logged, and the
         * method returns false.
         */
        public boolean insertItem(int location, GameItem object) {
            boolean result = false;
            try {
                if (items == null) {
                    items = new ArrayList<GameItem>();
                }
                items.add(location, object);
                adapter.notifyDataSetChanged();
                updateListLayout();
                result = true;
            } catch (Exception ex) {
                Logger.error(ex);
            }
            return result;
        }

        /**
         * GameItem has no equals override in the code shown, so removal matches by identity and
         * needs the exact instance from itemsByPackage. A null list throws, which is caught, and
         * the method returns false.
         */
        public boolean removeItem(GameItem item) {
            boolean result = false;
            try {
                if (items.remove(item)) {
                    adapter.notifyDataSetChanged();
                    updateListLayout();
                    result = true;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            return result;
        }

        public List<GameItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Throws for positions outside the list; callers pass the position stored in the
            // ViewHolder.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and wires a row only when there is no view to recycle. A recycled view keeps
         * its holder and listeners, and only the data is rebound below.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_play_game_item, null);
                viewHolder.itemRoot = convertView.findViewById(R.id.my_games_item);
                ProgressStateHelper.applyState(viewHolder.itemRoot, 2);
                viewHolder.icon = (RecyclingImageView) viewHolder.itemRoot
                        .findViewById(R.id.icon);
                viewHolder.name = (TextView) viewHolder.itemRoot
                        .findViewById(R.id.name);
                viewHolder.coverImage = (RecyclingImageView) viewHolder.itemRoot
                        .findViewById(R.id.pgm_ava_cover);

                viewHolder.launchButton = (ListViewItemButton) viewHolder.itemRoot
                        .findViewById(R.id.game_open_btn);
                viewHolder.launchButton.setOnClickListener(PlayGamesPage.this);
                viewHolder.launchButton.setText(app.getString(R.string.start_game));

                viewHolder.contentView = convertView
                        .findViewById(R.id.my_game_content_view);
                viewHolder.playTime = (TextView) viewHolder.itemRoot.findViewById(R.id.last_play_time);
                viewHolder.wifiTraffic = (TextView) viewHolder.itemRoot.findViewById(R.id.wifi_traffic);
                viewHolder.gprsTraffic = (TextView) viewHolder.itemRoot.findViewById(R.id.gprs_traffic);
                viewHolder.wifiIcon = (ImageView) viewHolder.itemRoot.findViewById(R.id.wifi_icon);
                viewHolder.gprsIcon = (ImageView) viewHolder.itemRoot.findViewById(R.id.gprs_icon);

                viewHolder.detailButton = convertView.findViewById(R.id.game_detail_btn);
                viewHolder.detailButton.setOnClickListener(PlayGamesPage.this);
                viewHolder.giftButton = convertView.findViewById(R.id.game_gift_btn);
                viewHolder.giftButton.setOnClickListener(PlayGamesPage.this);
                viewHolder.strategyButton = convertView.findViewById(R.id.game_strategy_btn);
                viewHolder.strategyButton.setOnClickListener(PlayGamesPage.this);
                viewHolder.forumButton = convertView.findViewById(R.id.game_forum_btn);
                viewHolder.forumButton.setOnClickListener(PlayGamesPage.this);
                viewHolder.uninstallButton = convertView.findViewById(R.id.game_delete_btn);
                viewHolder.uninstallButton.setOnClickListener(PlayGamesPage.this);

                viewHolder.kaBadge = (ImageView) convertView.findViewById(R.id.ka_flag);
                viewHolder.clickedMark = (ImageView) convertView.findViewById(R.id.clicked_flag);
                viewHolder.strategyBadge = (ImageView) convertView.findViewById(R.id.strategy_unread_badge);
                viewHolder.giftBadge = (ImageView) convertView.findViewById(R.id.gift_unread_badge);

                viewHolder.trafficRow = viewHolder.itemRoot.findViewById(R.id.traffic_row);
                viewHolder.divider = convertView.findViewById(R.id.divider);
                viewHolder.updateBadge = viewHolder.itemRoot.findViewById(R.id.update_flag);

                viewHolder.detailIcon = viewHolder.detailButton.findViewById(R.id.detail_icon);
                viewHolder.detailLabel = viewHolder.detailButton.findViewById(R.id.detail_label);
                viewHolder.giftIcon = viewHolder.giftButton.findViewById(R.id.gift_icon);
                viewHolder.giftLabel = viewHolder.giftButton.findViewById(R.id.gift_label);
                viewHolder.strategyIcon = viewHolder.strategyButton.findViewById(R.id.strategy_icon);
                viewHolder.strategyLabel = viewHolder.strategyButton.findViewById(R.id.strategy_label);
                viewHolder.forumIcon = viewHolder.forumButton.findViewById(R.id.forum_icon);
                viewHolder.forumLabel = viewHolder.forumButton.findViewById(R.id.forum_label);

                convertView.setTag(viewHolder);
                viewHolder.itemRoot.setTag(viewHolder);
                viewHolder.launchButton.setTag(viewHolder);
                viewHolder.contentView.setTag(viewHolder);
                viewHolder.detailButton.setTag(viewHolder);
                viewHolder.giftButton.setTag(viewHolder);
                viewHolder.strategyButton.setTag(viewHolder);
                viewHolder.forumButton.setTag(viewHolder);
                viewHolder.uninstallButton.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // From here on the local variable app shadows the application field, so app means the
            // InstalledGameInfo.
            GameItem item = (GameItem) getItem(position);
            InstalledGameInfo app = item.info;
            if (app != null) {
                int gameId = item.info.gameId;
                // Games with a positive gameId cache their server name as the label. Others load
                // the package label from PackageManager on every bind, because label stays null
                // for them.
                if (item.label == null) {
                    if (app.gameId > 0) {
                        item.label = app.gameName;
                        viewHolder.name.setText(item.label);
                    } else {
                        viewHolder.name.setText(app.loadLabel(packageManager, null));
                    }
                } else {
                    viewHolder.name.setText(item.label);
                }

                // If the APK at sourceDir no longer exists, the info is reloaded from
                // PackageManager. A package that is no longer found is ignored, and binding
                // continues with the old info.
                Boolean sourceExists = NativeUtil.fileExists(app.sourceDir);
                if (!(sourceExists)) {
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(app.packageName, 0);
                            app.load(packageInfo);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                }
                // The icon is loaded off the UI thread with the holder, so the task writes into
                // whichever row the holder belongs to at that time.
                TaskExecutor.execute(new AppIconLoader(this, viewHolder, app));

                bindTrafficInfo(viewHolder, app);
                // Set before the buttons are bound so clicks always read this bind's position.
                viewHolder.position = position;
                bindItemButtons(viewHolder, item);
                // Rows whose info is null skip all of this and keep whatever a recycled view last
                // showed.
                if (item.updated) {
                    viewHolder.updateBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.updateBadge.setVisibility(View.GONE);
                }
            }
            
            return convertView;
        }

        /**
         * With a record, the play-time text is built from the session's start and length. For
         * example, a session that started three hours ago gives the hours form of formatTimeAgo,
         * then lastPlayedSuffix, then the duration text. A zero or negative length shows
         * noDataText. Each traffic figure is shown only when positive.
         */
        private void bindTrafficInfo(ViewHolder viewHolder, InstalledGameInfo app) {
            try {
                boolean hasRecord = false;
                boolean hasWifi = false;
                boolean hasGprs = false;
                String packageName = app.packageName;
                if (null != trafficJson && trafficJson.has(packageName)) {
                    hasRecord = true;
                    TrafficRecord record = (TrafficRecord) trafficJson.get(packageName);

                    long duration = record.endTime - record.startTime;
                    if (duration > 0) {
                        StringBuilder timeAgo = new StringBuilder();
                        timeAgo.append(formatTimeAgo(record.startTime)).append(lastPlayedSuffix)
                                .append(JsonUtils2.formatDuration((int) duration));
                        viewHolder.playTime.setText(timeAgo.toString());
                    } else {
                        viewHolder.playTime.setText(noDataText);
                    }

                    Logger.debug("MyGame#PlayGamesPage getNetWorkMonitorInfo#networkMonitorApp.wifiTraffic:%s, networkMonitorApp.mobileTraffic:%s", record.wifiTraffic, 
                            NetworkMonitor.formatTraffic(record.wifiTraffic).toString());
                    
                    if (record.wifiTraffic > 0) {
                        viewHolder.wifiTraffic.setText(NetworkMonitor.formatTraffic(record.wifiTraffic));
                        viewHolder.wifiTraffic.setVisibility(View.VISIBLE);
                        viewHolder.wifiIcon.setVisibility(View.VISIBLE);
                        hasWifi = true;
                    } else {
                        viewHolder.wifiTraffic.setVisibility(View.GONE);
                        viewHolder.wifiIcon.setVisibility(View.GONE);
                    }

                    if (record.mobileTraffic > 0) {
                        viewHolder.gprsTraffic.setText(NetworkMonitor.formatTraffic(record.mobileTraffic));
                        viewHolder.gprsTraffic.setVisibility(View.VISIBLE);
                        viewHolder.gprsIcon.setVisibility(View.VISIBLE);
                        hasGprs = true;
                    } else {
                        viewHolder.gprsTraffic.setVisibility(View.GONE);
                        viewHolder.gprsIcon.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.playTime.setText(noDataText);
                }

                // When neither figure is positive, a recorded game shows newText in the wifi slot
                // with both icons hidden. A game with no record hides the row with INVISIBLE,
                // which keeps its space so row heights stay equal.
                if (!hasWifi && !hasGprs) {
                    if (hasRecord) {
                        viewHolder.trafficRow.setVisibility(View.VISIBLE);
                        viewHolder.wifiTraffic.setText(newText);
                        viewHolder.wifiTraffic.setVisibility(View.VISIBLE);
                        viewHolder.wifiIcon.setVisibility(View.GONE);
                        viewHolder.gprsTraffic.setVisibility(View.GONE);
                        viewHolder.gprsIcon.setVisibility(View.GONE);
                    } else {
                        viewHolder.trafficRow.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.trafficRow.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                Logger.error(e);
            }
        }

    }

    @Override
    public String getPageName() {
        return "wdyx";
    }

    /**
     * Casts the host to MainActivity, so the page only works inside that activity. It refreshes
     * the header and, when the user is logged in, sends the 10012 request with no listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).refreshCurrentFragment();

        if (headerView != null) {
            headerView.onUserInfoUpdated(null);
        }
        AccountManager2 info = app.getUserInfo();
        if (info.isLoggedIn()) {
            BrivoViaClientApplication.getInstance().getRequestManager().sendRequest(ApiRequestFactory.createCombineAllRequest10012(), null);
        }
    }

    /**
     * Estimates how far the list has scrolled by treating every row as tall as the first visible
     * child. For example, first visible position 2, child height 100 and top -30 give 230. Any
     * offset above 5 pixels counts as scrolled.
     */
    @Override
    public boolean isScrolledDown() {
        if (gameListView != null && gameListView.getChildCount() != 0) {
            View firstChild = gameListView.getChildAt(0);
            int visibleHeight = gameListView.getFirstVisiblePosition() * firstChild.getHeight();
            int currentViewTop = firstChild.getTop();
            int offset = visibleHeight - currentViewTop;
            if (offset > 5) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInit() {
        super.onInit();
        if (isActive()) {
            // Scrolls back to the header when the page is re-initialised while active.
            gameListView.setSelection(0);
        }
    }

    @Override
    public void onItemClick(View contentView, int position) {
        // Uses the position stored in the holder, not the position argument, and marks the row
        // clicked under its gameId.
        ViewHolder vh = (ViewHolder) contentView.getTag();
        GameItem item = (GameItem) adapter.getItem(vh.position);
        if (item != null) {
            int gameId = item.info.gameId;
            markClicked(vh.clickedMark, String.valueOf(gameId));
        }
    }

    /**
     * Returns an empty object when extras or info are missing, so every flag lookup falls to its
     * default of 0 and the matching buttons are disabled.
     */
    private JSONObject getGameExtras(GameItem item) {
        JSONObject gameJson = new JSONObject();
        if (gameExtrasJson != null && item.info != null) {
            String gameId = String.valueOf(item.info.gameId);
            if (gameExtrasJson.has(gameId)) {
                try {
                    gameJson = gameExtrasJson.getJSONObject(gameId);
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }

        }
        return gameJson;
    }

    /**
     * The detail button needs a positive gameId; gift, strategy and forum need their extras flag
     * equal to 1. For example, extras of {"hasKa":1,"hasStrategy":0} enable gift and show the ka
     * badge, and disable strategy with its badge hidden. The clicked mark is shown if either flag
     * computation reports true in its first slot.
     */
    private void bindItemButtons(ViewHolder viewHolder, GameItem item) {
        boolean clicked = false;
        String gameIdStr = String.valueOf(item.info.gameId);
        if (item.info.gameId > 0) {
            viewHolder.detailButton.setEnabled(true);
            viewHolder.detailIcon.setEnabled(true);
            viewHolder.detailLabel.setEnabled(true);
        } else {
            viewHolder.detailButton.setEnabled(false);
            viewHolder.detailIcon.setEnabled(false);
            viewHolder.detailLabel.setEnabled(false);
        }
        JSONObject game = getGameExtras(item);
        if (JsonUtils2.getInt(game, "hasKa", 0) == 1) {
            viewHolder.giftButton.setEnabled(true);
            viewHolder.giftIcon.setEnabled(true);
            viewHolder.giftLabel.setEnabled(true);
            viewHolder.kaBadge.setVisibility(View.VISIBLE);
            boolean[] giftState = JsonUtils.computeFlags(clickedListJson, giftJson, game, gameIdStr);
            clicked = clicked | giftState[0];
            if (giftState[1]) {
                viewHolder.giftBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.giftBadge.setVisibility(View.GONE);
            }
        } else {
            viewHolder.giftButton.setEnabled(false);
            viewHolder.giftIcon.setEnabled(false);
            viewHolder.giftLabel.setEnabled(false);
            viewHolder.kaBadge.setVisibility(View.GONE);
            viewHolder.giftBadge.setVisibility(View.GONE);
        }

        if (JsonUtils2.getInt(game, "hasStrategy", 0) == 1) {
            viewHolder.strategyButton.setEnabled(true);
            viewHolder.strategyIcon.setEnabled(true);
            viewHolder.strategyLabel.setEnabled(true);
            try {
                boolean[] strategyState = JsonUtils.computeModifyFlags(clickedListJson, strategyJson, game, gameIdStr);
                clicked = clicked | strategyState[0];
                if (strategyState[1]) {
                    viewHolder.strategyBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.strategyBadge.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Logger.warn(ex);
            }
        } else {
            viewHolder.strategyButton.setEnabled(false);
            viewHolder.strategyIcon.setEnabled(false);
            viewHolder.strategyLabel.setEnabled(false);
            viewHolder.strategyBadge.setVisibility(View.GONE);
        }

        if (JsonUtils2.getInt(game, "hasForum", 0) == 1) {
            viewHolder.forumButton.setEnabled(true);
            viewHolder.forumIcon.setEnabled(true);
            viewHolder.forumLabel.setEnabled(true);
        } else {
            viewHolder.forumButton.setEnabled(false);
            viewHolder.forumIcon.setEnabled(false);
            viewHolder.forumLabel.setEnabled(false);
        }

        if (clicked) {
            viewHolder.clickedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.clickedMark.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Hides the mark at once, records the click time under the given key, and writes the whole map
     * back to preferences with a synchronous commit.
     */
    private void markClicked(View clickedMark, String key) {
        clickedMark.setVisibility(View.INVISIBLE);
        if (clickedListJson == null) {
            clickedListJson = new JSONObject();
        }
        JsonUtils2.put(clickedListJson, key, System.currentTimeMillis());

        Editor editor = app.getPreferences().edit();
        editor.putString("pref_my_games_clicked_list", clickedListJson.toString());
        editor.commit();
    }

    /**
     * Returns an empty string for a time that is now or in the future. Otherwise integer division
     * picks one bucket: up to 60 seconds, minutes, hours, days, then months of 30 days and years
     * of 365 days. For example, 40 days is 3,456,000 seconds, which divided by 2,592,000 gives 1
     * month.
     */
    public String formatTimeAgo(long lastPlayTime) {
        String label = "";
        long ago = System.currentTimeMillis() - lastPlayTime;
        if (ago <= 0) {
            return label;
        }
        long duration = ago / 1000;
        if (duration <= 60) {
            label = "刚刚";
        } else if (duration < 60 * 60) {
            // 分钟内
            label = String.format("%d分钟前", duration / 60);
        } else if (duration < 24 * 60 * 60) {
            label = String.format("%d小时前", duration / (60 * 60));
        } else if (duration < 30 * 24 * 60 * 60) {
            label = String.format("%d天前", duration / (24 * 60 * 60));
        } else if (duration < 365 * 24 * 60 * 60) {
            label = String.format("%d月前", duration / (30 * 24 * 60 * 60));
        } else {
            label = String.format("%d年前", duration / (365 * 24 * 60 * 60));
        }
        return label;
    }

    /**
     * Rereads the extras and both clicked lists so the next bind uses current data; the
     * UPDATE_GAME_INFO handler calls it before rebuilding.
     */
    private void reloadData() {
        gameExtrasJson = ShareUtils.getGameInfo(app);
        strategyJson = app.getStrategiesClickedList();
        giftJson = app.getGiftClickedList();
        loadClickedList();
    }

    public void loadClickedList() {
        // Falls back to "{}" when nothing has been saved, so a fresh install starts with no
        // clicked games.
        clickedListJson = JsonUtils2.parseObject(app.getPreferences().getString("pref_my_games_clicked_list", "{}"));
    }

}
