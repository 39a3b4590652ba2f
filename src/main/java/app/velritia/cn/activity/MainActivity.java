/*
 * Hosts the client's home screen: it builds a HomeTabView inside the frag_container view,
 * subscribes to the application event bus, and turns launch intents, bus messages and request
 * results into page switches, installs, dialogs and stat counts. The field clientApplication is
 * only assigned in onReadyToShow, so onResume, onPause, handleIntent and the bus and request
 * callbacks all rely on that method having run first. handleIntent reads the "request" extra to
 * pick a target page or action, then removes the extra and passes the intent on to
 * PullUpIntentHandler. The upgrade check goes out through the RequestManager with this activity as
 * listener, and its result comes back into this class's own receivers as SHOW_UPGRADE_MESSAGE_BOX
 * and HAS_NEW_VERSION messages. Static counters and flags such as downloadAppCount,
 * upgradeAppCount, forumMessageCount and hasNewVersion are kept up to date from bus messages so
 * other code can read them without holding the activity.
 */
package app.velritia.cn.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.biz.util.NativeUtil;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.other.ClientUpgradeResult;
import app.velritia.cn.model.pojo.AnimationsToastInfo;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.system.service.UpgradeService;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.AlertDialogWrapper;
import unnamed.AnimationToast;
import unnamed.ApiRequestFactory;
import unnamed.ChatTypes;
import unnamed.ClientUpgradeRequest;
import unnamed.CookieEnableTask;
import unnamed.DelayedTaskQueue;
import unnamed.DownloadLauncher;
import unnamed.DownloadManager2;
import unnamed.FloatWindowNoticeHelper;
import unnamed.GiftBookSyncHandler;
import unnamed.GiftTipPopup;
import unnamed.HomeTabView;
import unnamed.ImManager;
import unnamed.InstalledAppCheckTask;
import unnamed.InstalledGames;
import unnamed.JsBridgeRouter;
import unnamed.JsonPrefs;
import unnamed.JsonUtils;
import unnamed.JsonUtils2;
import unnamed.LoadConfigTask;
import unnamed.Logger;
import unnamed.MainRefreshListener;
import unnamed.MainReloadListener;
import unnamed.Message3;
import unnamed.MessageListener;
import unnamed.NetworkState;
import unnamed.NetworkUtils2;
import unnamed.Navigator;
import unnamed.NotificationClickTask;
import unnamed.OpenUrlTask;
import unnamed.PageNavigator;
import unnamed.Pair2;
import unnamed.PrefsKeys;
import unnamed.PullUpIntentHandler;
import unnamed.QuickDownloadManager;
import unnamed.RefreshMainTask;
import unnamed.ReportConfirmCallback;
import unnamed.SaveLastOpenTimeTask;
import unnamed.SelfUpgradeConfirmListener;
import unnamed.ShareUtils;
import unnamed.StatManager;
import unnamed.SubmitReportOperation;
import unnamed.SyncFollowDataTask;
import unnamed.TaskExecutor;
import unnamed.TimeUtils;
import unnamed.ServiceLocator;
import unnamed.ToastHelper2;
import unnamed.UpgradeDecisionListener;
import unnamed.UpgradeDialogController;
import unnamed.WeiboShareHelper;
import unnamed.WindowHelper;
import unnamed.ConfirmDialog2;

public class MainActivity extends NGBaseFragmentActivity implements View.OnClickListener, RequestManager.RequestListener, MessageListener, IWeiboHandler.Response {
    /**
     * Refreshed from DownloadManager2.getDownloadCount() whenever a new-download, cancel,
     * delete-record, complete or my-games-count message arrives; it is never computed any other
     * way here.
     */
    public static int downloadAppCount = 0;
    /**
     * Set in both onCreate and onReadyToShow. It is cleared in onDestroy only while it still
     * points at this object, so getInstance() returns null before the first onCreate and after the
     * last onDestroy.
     */
    private static MainActivity instance = null;
    /**
     * Becomes true only at the very end of onReadyToShow and goes back to false in finish() and
     * unregisterMessageReceivers(); onNewIntent checks it to decide whether the whole UI and
     * receiver setup must be rebuilt.
     */
    public static boolean isRunning = false;
    /**
     * Stays null until onReadyToShow runs; every instance method that calls this.clientApplication
     * needs that setup to have happened first.
     */
    private BrivoViaClientApplication clientApplication;
    private HomeTabView fragmentContainer;
    /**
     * Starts true, becomes false when a recommend-cache reload dialog is queued in onReadyToShow,
     * and becomes true again on RECOMMEND_PAGE_IS_CLOSE; onReadyToShow only calls checkNewVersion
     * while it is true.
     */
    private boolean canCheckVersion = true;
    /**
     * Set through setDownloadRecord and used once by the PACKAGE_UNINSTALLED handler, which
     * installs its APK if the removed package matches and then clears the field in either case.
     */
    private DownloadRecord downloadRecord;
    /**
     * Mirrors the Boolean payload of the last HAS_NEW_VERSION message, which handleUpgradeResult
     * sends after every upgrade-check response.
     */
    public static boolean hasNewVersion = false;
    /**
     * Wall-clock milliseconds saved in onResume; onPause turns it into seconds spent in the
     * foreground and resets it to 0, so each resume is counted once.
     */
    private long resumeTime;
    /**
     * Overwritten from the Integer payload of UPDATE_UPGRADE_APP_COUNT; the payload must be a
     * non-null Integer or unboxing fails.
     */
    public static int upgradeAppCount = 0;
    /**
     * Seeded from ShareUtils.getMessageCount() in onCreate, replaced by
     * FORUM_MESSAGE_COUNT_CHANGED payloads, and reset to 0 when a forum notification is opened.
     */
    public static int forumMessageCount = 0;

    // Static accessors used by the helper tasks and listeners of this activity.
    public static BrivoViaClientApplication getClientApplication(MainActivity activity) {
        return activity.clientApplication;
    }

    /**
     * Returns the same record it stores so a caller can assign and use it in one expression.
     */
    public static DownloadRecord setDownloadRecord(MainActivity activity, DownloadRecord downloadRecord) {
        activity.downloadRecord = downloadRecord;
        return downloadRecord;
    }

    /**
     * Forwards to the private startUpgradeService so outside listeners can start the background
     * download without reaching the private method.
     */
    public static void startUpgradeServiceFor(MainActivity activity, String url) {
        activity.startUpgradeService(url);
    }

    /**
     * Forwards every argument to the private submitReport; see there for which values end up in
     * the request.
     */
    public static void submitReportFor(MainActivity activity, String gameId, String gameName, String gameVersion, String content,
            String model, String reportType, String uid, String tel, String email) {
        activity.submitReport(gameId, gameName, gameVersion, content, model, reportType, uid, tel, email);
    }

    /**
     * Can return null before any onCreate and after the active instance has been destroyed, so
     * callers must check the result.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Runs before clientApplication is assigned, so it reaches the application through the static
     * getAppInstance() rather than the field. The notice helper is null-checked here, while
     * onReadyToShow calls it directly.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An empty Object array is passed because Logger takes format arguments and this message
        // has none.
        Logger.info("Main#MainActivity onCreate", new Object[0]);
        instance = this;
        WindowHelper.setupDecorView(getWindow().getDecorView());
        runStartupTask();
        initForumMessageCount();
        // Gives any toasts that are waiting a chance to show now that an activity exists.
        AnimationToast.flushPending(this);
        FloatWindowNoticeHelper noticeHelper = BrivoViaClientApplication.getAppInstance().getFloatWindowNoticeHelper();
        if (noticeHelper != null) {
            noticeHelper.setEnabled(true);
        }
    }

    /**
     * Stops FloatWindowService and clears isRunning before the framework finishes, so the floating
     * window does not outlive the main screen.
     */
    @Override
    public void finish() {
        isRunning = false;
        stopService(new Intent(this, FloatWindowService.class));
        super.finish();
    }

    /**
     * Clears the exit flag that onResume sets to true. The instance check stops an older activity
     * being destroyed late from wiping out the reference held by a newer one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BrivoViaClientApplication.getAppInstance().setExitFlag(false);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Subscribes this activity to 36 bus message types. unregisterMessageReceivers removes exactly
     * the same set in a different order, so a type added here has to be added there too or the
     * receiver stays attached after the activity finishes.
     */
    private void registerMessageReceivers() {
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.INSTALL_APP, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.LAUNCH_APP, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.UNINSTALL_APP, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.FORCE_UPGRADE_APP, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.SHOW_REPORT_DIALOG, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.PACKAGE_UNINSTALLED, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.USE_SYSTEM_INSTALLER_IN_ACTIVITY, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.CHANGED_SLIDING_MENU_CAN_PAUSE, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.TOGGLE_SLIDING_MENU, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.SLIDING_MENU_CHECK_UPGRADE_TIME, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.SLIDING_MENU_OPEN, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.SLIDING_MENU_REBOUND, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.SLIDING_MENU_IS_CLOSED, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.NATIVE_DEFAULT_ACTION_STATE, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.MAIN_PAGE_SWITCH, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.EXIT, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.EXTERNAL_SWITCH_PAGE, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.CHECK_SDCARD_SIZE, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.SHOW_UPGRADE_MESSAGE_BOX, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.RECOMMEND_PAGE_IS_CLOSE, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.SHOW_VERSION_INFO_MESSAGE_BOX, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.OPEN_ASSISTANT_PAGE, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.URL_DIRECTION_DOWNLOAD_FROM_REMOTE, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.URL_DIRECTION_DOWNLOAD_FROM_LOCAL, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.SHOW_ANIMATIONS_TOAST, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.QUICK_DOWNLOAD_SET_DOWNLOAD_JSONOBJECT, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.HAS_NEW_VERSION, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.UPDATE_UPGRADE_APP_COUNT, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.MY_GAMES_DOWNLOAD_APP_COUNT, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.DOWNLOAD_EVENT_CANCEL, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.DOWNLOAD_EVENT_COMPLETE, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.SHOW_ACCOUNT_TOAST, this);
        this.clientApplication.getEventBus().registerReceiver(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
    }

    /**
     * Builds the screen and wires it to the application in a required order: assign
     * clientApplication, announce MAIN_ACTIVITY_CREATED, register receivers, add the HomeTabView,
     * pick an optional startup dialog or version check, then handle the launch intent. onNewIntent
     * calls it again when isRunning is false.
     */
    @Override
    protected void onReadyToShow() {
        setContentView(R.layout.activity_main);
        // Everything below uses this field, so this assignment has to come first in the method.
        this.clientApplication = (BrivoViaClientApplication) getApplication();
        this.clientApplication.getEventBus().sendMessage(Message3.MessageType.MAIN_ACTIVITY_CREATED, Integer.valueOf(3));
        this.clientApplication.scheduleBackgroundTasks();
        instance = this;
        // Read before the container exists and passed to it in a Bundle, so a launch with
        // launchmygamespage=true opens straight on the my-games page.
        boolean launchMyGamesPage = getIntent().getBooleanExtra("launchmygamespage", false);
        registerMessageReceivers();
        TaskExecutor.execute(new CookieEnableTask(this));
        ViewGroup viewGroup = (ViewGroup) getContentContainer();
        // The container is added to frag_container from code; unregisterMessageReceivers later
        // calls removeAllViews on that same view group.
        this.fragmentContainer = new HomeTabView(this);
        this.fragmentContainer.setOwnerActivity(this);
        viewGroup.addView(this.fragmentContainer);
        Bundle bundle = new Bundle();
        bundle.putBoolean("launchmygamespage", launchMyGamesPage);
        this.fragmentContainer.setCurrentFragment(bundle);
        // Picks at most one action in priority order: the float-window notice first; otherwise a
        // reload dialog when a recommend cache exists; otherwise a non-forced version check while
        // canCheckVersion is true.
        FloatWindowNoticeHelper noticeHelper = this.clientApplication.getFloatWindowNoticeHelper();
        if (noticeHelper.canShowNotice()) {
            noticeHelper.showNotice(new MainRefreshListener(this));
        } else if (this.clientApplication.getRecommendCache() != null) {
            // Queued on DelayedTaskQueue rather than shown directly; clearing canCheckVersion
            // keeps the version check from starting on this pass.
            DelayedTaskQueue.getInstance().enqueue(new AlertDialogWrapper(new MainReloadListener(this)));
            this.canCheckVersion = false;
        } else if (this.canCheckVersion) {
            checkNewVersion(false);
        }
        // Has to run after fragmentContainer is created, because several request branches call
        // setCurrentFragment on it.
        handleIntent(getIntent());
        TaskExecutor.execute(new SaveLastOpenTimeTask(this));
        // Set only after the container exists and the intent has been handled, so a new intent
        // that arrives during setup still sees false.
        isRunning = true;
        // Runs last and only sends a gift-book sync when the imeiSyncBookedListKey preference is
        // false.
        reportFirstLaunch();
    }

    public View getContentContainer() {
        return findViewById(R.id.frag_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Only re-selects the main tab when a saved state exists, the container has been built and the
     * current fragment type is 1002. Any other fragment type is left as restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (!(bundle == null || this.fragmentContainer == null || this.fragmentContainer.getCurrentFragmentType() != 1002)) {
            this.fragmentContainer.selectMainTab();
        }
    }

    /**
     * Marks the app as in the foreground, starts cookie sync, stamps resumeTime, and starts
     * background refreshes depending on login state and cached game information.
     */
    @Override
    protected void onResume() {
        Logger.debug("MainActivity#onResume", new Object[0]);
        super.onResume();
        this.clientApplication.setExitFlag(true);
        CookieSyncManager.createInstance(this).startSync();
        this.resumeTime = System.currentTimeMillis();
        // The preference key is the user's ucid followed by "last_sync_follow_time"; a value of -1
        // means no earlier sync was stored for that user.
        String key = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() + "last_sync_follow_time";
        long lastSyncTime = BrivoViaClientApplication.getAppInstance().getPreferences().getLong(key, -1L);
        // Written as a negated OR, this means the follow sync runs only when AccountManager
        // exists, the user is logged in and a previous sync time was stored.
        if (!(AccountManager.getInstance() == null || !AccountManager.getInstance().isLogined() || lastSyncTime == -1L)) {
            TaskExecutor.execute(new SyncFollowDataTask(this));
        }
        // With no cached game-id info, the 1006 request is sent on every resume. Otherwise the
        // 1005 request is sent only when isDueFromPrefs agrees for pref_game_info_last_update_time
        // with default 0 and 300000 ms, which is five minutes.
        if (ShareUtils.getGameIdInfo() == null) {
            this.clientApplication.getRequestManager().execute(ApiRequestFactory.createEmptyRequest1006(), this.clientApplication);
        } else if (TimeUtils.isDueFromPrefs("pref_game_info_last_update_time", 0L, 300000L)) {
            this.clientApplication.getRequestManager().execute(ApiRequestFactory.createEmptyRequest1005(), this.clientApplication);
        }
    }

    /**
     * Ends a foreground session: clears the exit flag, logs how long the session lasted, tears
     * down receivers if the activity is finishing, and detaches this activity from request
     * callbacks.
     */
    @Override
    protected void onPause() {
        Logger.debug("MainActivity#onPause", new Object[0]);
        super.onPause();
        this.clientApplication.setExitFlag(false);
        // The duration is rounded down to whole seconds. For example, resuming at 10000 ms and
        // pausing at 52500 ms gives 42, recorded as "network`<name>`<env>`42".
        if (this.resumeTime > 0) {
            NetworkState networkState = NetworkUtils2.getNetworkState();
            StatManager.getInstance().incrementCount("network`" + networkState.getName() + "`" + networkState.getNetEnv() + "`" + ((System.currentTimeMillis() - this.resumeTime) / 1000));
            this.resumeTime = 0;
        }
        // Receivers stay registered while the activity is merely paused, so bus messages are still
        // handled in the background; they are only removed when finishing.
        if (isFinishing()) {
            unregisterMessageReceivers();
        }
        // Removed on every pause, so a request started by this activity and completing while it is
        // paused does not call back into it.
        this.clientApplication.getRequestManager().removeRequestListener(this);
        CookieSyncManager.createInstance(this).stopSync();
    }

    /**
     * Besides unregistering, this announces MAIN_ACTIVITY_FINISHED, resets the application's init
     * state, clears isRunning and removes the HomeTabView, which is why a later onNewIntent has to
     * rebuild through onReadyToShow.
     */
    private void unregisterMessageReceivers() {
        this.clientApplication.getEventBus().sendMessage(Message3.MessageType.MAIN_ACTIVITY_FINISHED, Integer.valueOf(3));
        this.clientApplication.resetInitState();
        isRunning = false;
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.INSTALL_APP, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.LAUNCH_APP, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.UNINSTALL_APP, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.FORCE_UPGRADE_APP, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.SHOW_REPORT_DIALOG, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.PACKAGE_UNINSTALLED, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.USE_SYSTEM_INSTALLER_IN_ACTIVITY, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.CHANGED_SLIDING_MENU_CAN_PAUSE, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.TOGGLE_SLIDING_MENU, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.SLIDING_MENU_CHECK_UPGRADE_TIME, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.SLIDING_MENU_OPEN, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.SLIDING_MENU_REBOUND, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.SLIDING_MENU_IS_CLOSED, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.NATIVE_DEFAULT_ACTION_STATE, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.MAIN_PAGE_SWITCH, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.EXIT, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.EXTERNAL_SWITCH_PAGE, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.CHECK_SDCARD_SIZE, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.SHOW_UPGRADE_MESSAGE_BOX, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.RECOMMEND_PAGE_IS_CLOSE, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.SHOW_VERSION_INFO_MESSAGE_BOX, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.OPEN_ASSISTANT_PAGE, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.HAS_NEW_VERSION, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.URL_DIRECTION_DOWNLOAD_FROM_REMOTE, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.URL_DIRECTION_DOWNLOAD_FROM_LOCAL, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.SHOW_ANIMATIONS_TOAST, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.QUICK_DOWNLOAD_SET_DOWNLOAD_JSONOBJECT, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.SHOW_ACCOUNT_TOAST, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.UPDATE_UPGRADE_APP_COUNT, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.MY_GAMES_DOWNLOAD_APP_COUNT, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.DOWNLOAD_EVENT_CANCEL, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE, this);
        this.clientApplication.getEventBus().unregisterReceiver(Message3.MessageType.DOWNLOAD_EVENT_COMPLETE, this);
        ((ViewGroup) getContentContainer()).removeAllViews();
    }

    /**
     * If the activity was torn down through unregisterMessageReceivers but the instance was
     * reused, onReadyToShow runs again to rebuild the views and receivers before the new intent is
     * routed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (!isRunning) {
            onReadyToShow();
        }
        Logger.debug("MainActivity#onNewIntent", new Object[0]);
        handleIntent(intent);
        WeiboShareHelper.handleShareIntent(intent, this);
        // Uses commit() rather than apply(), so the last-open time is written synchronously before
        // the method returns.
        this.clientApplication.getPreferences().edit().putLong("pref_last_open_client", System.currentTimeMillis()).commit();
    }

    /**
     * Routes a launch or notification intent. It returns at once for null intents and for intents
     * relaunched from Recents, so an old request is not replayed.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is set when the user reopens the task from the
        // recent-apps list, and the original extras would otherwise run again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        String requestAction = intent.getStringExtra("request");
        // The request value is joined to the format string rather than passed as an argument, so
        // the message is logged with the literal placeholder followed by the value.
        Logger.debug("MainActivity#handleIntent request: %s" + requestAction, new Object[0]);
        if (requestAction != null) {
            if ("request_gsf_detail".equals(requestAction)) {
                // Builds a fixed detail page address from the HTML base URL, sends it through the
                // URL mapper, and opens it as page type 1006 with the mapped value under the "url"
                // key.
                String detailUrl = PageNavigator.getHtmlUrl(this.clientApplication) + "/cdetaillink/sipgamedetail.html?gid=504484";
                String mappedUrl = this.clientApplication.getUrlMapper().mapUrl(detailUrl);
                Navigator.openPageWithParam(BrivoViaClientApplication.getAppInstance(), 1006, "url", mappedUrl);
                StatManager.getInstance().incrementCount("detail_game`ggkjdhk`504484`");
            } else if ("request_install_apk".equals(requestAction)) {
                // The parcelable record is forwarded to the fore messenger with code 20007 and is
                // not checked for null here.
                DownloadRecord downloadRecord = (DownloadRecord) intent.getParcelableExtra("downloadRecord");
                this.clientApplication.getForeMessenger().sendParcelable(20007, downloadRecord);
            } else if ("request_jump_to_my_games_page".equals(requestAction)) {
                Bundle bundle = new Bundle();
                // Opens the my-games page at index 0 in the existing container instead of starting
                // a separate page.
                bundle.putBoolean("launchmygamespage", true);
                bundle.putInt("mygamesIndex", 0);
                this.fragmentContainer.setCurrentFragment(bundle);
                StatManager.getInstance().incrementCount("btn_mygame`sjzm``");
            } else if ("request_jump_to_forum_page".equals(requestAction)) {
                JsonUtils.switchToPage("forum", null, intent.getStringExtra("url"));
            } else if ("request_jump_to_my_games_download_page".equals(requestAction)) {
                Bundle bundle = new Bundle();
                bundle.putInt("args_tab_index", 0);
                Navigator.openPageWithBundle(BrivoViaClientApplication.getAppInstance(), 1059, bundle);
            } else if ("request_show_dialog".equals(requestAction)) {
                // A dialog_id of -1 means the extra is absent, and nothing is shown in that case.
                int dialogId = intent.getIntExtra("dialog_id", -1);
                if (dialogId != -1) {
                    PageNavigator.showMessageDialog(dialogId, intent.getBundleExtra("extra_bundle"));
                }
            } else if ("request_jump_to_page".equals(requestAction)) {
                intent.getBooleanExtra("is_quick_download", false);
                // Fragment types 1002, 1003, 1062 and 1052 map to the container tabs "main",
                // "rank", "discovery" and "mygame". Each of these returns at once, which skips
                // both the removal of the "request" extra and the PullUpIntentHandler call at the
                // end of the method.
                int fragmentType = intent.getIntExtra("fragment_type", -1);
                String pageType = intent.getStringExtra("page_type");
                String pageParams = intent.getStringExtra("params");
                String destUrl = intent.getStringExtra("destUrl");
                Bundle bundle = new Bundle();
                if (1002 == fragmentType) {
                    bundle.putString("launchPageType", "main");
                    this.fragmentContainer.setCurrentFragment(bundle);
                    return;
                }
                if (1003 == fragmentType) {
                    bundle.putString("launchPageType", "rank");
                    this.fragmentContainer.setCurrentFragment(bundle);
                    return;
                }
                if (1062 == fragmentType) {
                    bundle.putString("launchPageType", "discovery");
                    this.fragmentContainer.setCurrentFragment(bundle);
                    return;
                }
                if (1052 == fragmentType) {
                    bundle.putString("launchPageType", "mygame");
                    this.fragmentContainer.setCurrentFragment(bundle);
                    return;
                }
                // Any other type first resets the container to its default fragment. A
                // non-negative type then opens that page with the optional url extra (null when
                // absent); a negative one switches by page_type with the JSON parsed from params
                // and the destUrl.
                this.fragmentContainer.setCurrentFragment(null);
                if (fragmentType >= 0) {
                    String url = intent.hasExtra("url") ? intent.getStringExtra("url") : null;
                    Navigator.openPageWithParam(BrivoViaClientApplication.getAppInstance(), fragmentType, "url", url);
                } else {
                    JsonUtils.switchToPage(pageType, JsonUtils2.parseJson(pageParams), destUrl);
                }
            } else if ("notifictions_jump_to_page".equals(requestAction)) {
                // Opens a push notification: records click stats, records and clears the stored
                // push timestamps, then acts on notifications_type.
                Integer notificationType = Integer.valueOf(intent.getIntExtra("notifications_type", 0));
                String targetLocation = intent.getStringExtra("notifications_targert_location");
                // App state for stats: 1 if this activity is running, otherwise 2 if JsonUtils
                // reports a non-empty current page, otherwise 0. For example, a cold start with no
                // page shown gives 0.
                int appState = isRunning ? 1 : JsonUtils2.isNotEmpty(JsonUtils.getCurrentPage()) ? 2 : 0;
                // A forum notification also resets forumMessageCount to 0 and counts a
                // bbsmsg_click with the app state.
                if (intent.getBooleanExtra("request_forum", false)) {
                    resetForumMessageCount();
                    StatManager.getInstance().incrementCount("bbsmsg_click`tzl_all`" + appState + "`");
                }
                int notificationId = intent.getIntExtra("notifications_id", 0);
                int alarmType = intent.getIntExtra("notification_alarm_type", -1);
                long targetType = intent.getLongExtra("notification_target_type", -1);
                int gameId = intent.getIntExtra("notification_gameId_type", -1);
                String statType = intent.getStringExtra("notification_stat_type");
                // An explicit stat type always wins. Without one, an alarm type of -1 records
                // msg_click with the notification id and type, alarm types 0 to 3 each record
                // their own key, and any other alarm type records nothing.
                if (TextUtils.isEmpty(statType)) {
                    if (-1 != alarmType) {
                        switch (alarmType) {
                            case 0:
                                StatManager.getInstance().incrementCount("noti_click`yd_lbfh`" + targetType + "`" + appState);
                                break;
                            case 1:
                                StatManager.getInstance().incrementCount("noti_click`gz_kc`" + targetType + "`" + appState);
                                break;
                            case 2:
                                StatManager.getInstance().incrementCount("noti_click`gz_lbfh`" + targetType + "`" + appState);
                                break;
                            case 3:
                                // Alarm type 3 is the only case that uses the gameId extra instead
                                // of the target type.
                                StatManager.getInstance().incrementCount("noti_click`gz_azb`" + gameId + "`" + appState);
                                break;
                        }
                    } else {
                        StatManager.getInstance().incrementCount("msg_click`" + notificationId + "`" + notificationType + "`" + appState);
                    }
                } else {
                    StatManager.getInstance().incrementCount("noti_click`" + statType + "`" + appState + "`");
                }
                String elapsed = "";
                // Timestamps for pushes are kept as JSON maps in preferences, keyed by the
                // notification id as a string. A match in the network-ids map gives "1_" plus the
                // elapsed seconds; for example, a stored value of 1000000 read at 1060000 ms gives
                // "1_60". The entry is then removed.
                JSONObject networkIds = JsonPrefs.getJsonPref("notifications_push_network_ids");
                if (networkIds != null && networkIds.length() > 0 && networkIds.has("" + notificationId)) {
                    try {
                        elapsed = "1_" + ((System.currentTimeMillis() - networkIds.getLong("" + notificationId)) / 1000);
                        JsonPrefs.removeJsonEntry("" + notificationId, "notifications_push_network_ids");
                    } catch (JSONException e) {
                        Logger.warn(e);
                    }
                }
                // The normal-ids map is checked only when the network-ids map had no entry; a
                // matching entry there is removed as well.
                if ("".equals(elapsed)) {
                    JSONObject normalIds = JsonPrefs.getJsonPref("notifications_push_normal_ids");
                    if (normalIds != null && normalIds.length() > 0 && normalIds.has("" + notificationId)) {
                        try {
                            String normalElapsed = "0_" + ((System.currentTimeMillis() - normalIds.getLong("" + notificationId)) / 1000);
                            JsonPrefs.removeJsonEntry("" + notificationId, "notifications_push_normal_ids");
                        } catch (JSONException e2) {
                            Logger.warn(e2);
                        }
                    }
                }
                // The message-id-to-notify-id entry for this notification is removed whatever its
                // type.
                JsonPrefs.removeJsonEntry("" + notificationId, "notifications_msgid_mate_notifyid");
                switch (notificationType.intValue()) {
                    case 1:
                        // Type 1 resets the container, stores the notification id and an upgrade
                        // flag in preferences for later readers, and then broadcasts
                        // NOTIFICATIONS_TO_SHOW_TYPE_1.
                        this.fragmentContainer.setCurrentFragment(null);
                        SharedPreferences.Editor edit = this.clientApplication.getPreferences().edit();
                        edit.putInt("pref_key_from_notifictions_id", notificationId);
                        edit.putBoolean("pref_key_from_notifictions_upgrade", true).commit();
                        this.clientApplication.getEventBus().sendMessageWithMode(Message3.MessageType.NOTIFICATIONS_TO_SHOW_TYPE_1, Boolean.valueOf(true), 3);
                        break;
                    case 2:
                        // Type 2 resets the container, runs RefreshMainTask in the background and
                        // broadcasts NOTIFICATIONS_TO_SHOW_TYPE_2 with no payload.
                        this.fragmentContainer.setCurrentFragment(null);
                        TaskExecutor.execute(new RefreshMainTask(this));
                        this.clientApplication.getEventBus().sendMessageWithMode(Message3.MessageType.NOTIFICATIONS_TO_SHOW_TYPE_2, null, 3);
                        break;
                    default:
                        // Every other type only acts when a target location is present. The from,
                        // msgId and a3 parameters are appended first, so both the absolute and the
                        // relative path carry them.
                        if (targetLocation != null && targetLocation.length() > 0) {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("from", "msg");
                                params.put("msgId", "" + notificationId);
                                params.put("a3", "" + notificationId);
                            } catch (JSONException e3) {
                                Logger.error(e3);
                            }
                            targetLocation = JsonUtils.appendParams(params, targetLocation, true, false);
                            // A relative target is made absolute before opening. For example,
                            // "game/1.html" becomes "/game/1.html", is prefixed with the HTML base
                            // URL, and is then mapped and opened through NotificationClickTask. An
                            // http or https target goes straight to OpenUrlTask.
                            if (!targetLocation.startsWith("http://") && !targetLocation.startsWith("https://")) {
                                if (!targetLocation.startsWith("/")) {
                                    targetLocation = "/" + targetLocation;
                                }
                                targetLocation = PageNavigator.getHtmlUrl(this) + targetLocation;
                                targetLocation = this.clientApplication.getUrlMapper().mapUrl(targetLocation);
                                TaskExecutor.execute(new NotificationClickTask(this, notificationId, targetLocation, alarmType));
                                break;
                            }
                            TaskExecutor.execute(new OpenUrlTask(this, targetLocation));
                            break;
                        }
                        break;
                }
            } else if ("request_to_main".equals(requestAction)) {
                // The to_main_args bundle is handed over as is; a missing bundle passes null to
                // setCurrentFragment.
                Bundle bundle = intent.getBundleExtra("to_main_args");
                this.fragmentContainer.setCurrentFragment(bundle);
            } else if ("request_forum_setting".equals(requestAction)) {
                Navigator.openPage(BrivoViaClientApplication.getAppInstance(), 1060);
            } else if ("request_forum_msg_list".equals(requestAction)) {
                new Bundle().putString("a1", "tzl_all");
                // Opens page 1074 with no arguments.
                Navigator.openPage(BrivoViaClientApplication.getAppInstance(), 1074);
            } else if ("im_notification_send_fail_jump_to_list_page".equals(requestAction)) {
                // Each IM branch records its click type with recordImClick before opening the IM
                // screen, so the stat reflects the process state at click time.
                recordImClick("fssb");
                ImManager.getInstance(this.clientApplication).openMessageTab("tzl_all");
            } else if ("im_notification_group_chat_jump_from_list_page_to_chat_page".equals(requestAction)) {
                recordImClick("ql");
                // The chat id defaults to -1 and the chat type comes back as a Serializable; a
                // missing type extra passes null to openChat.
                long chatId = intent.getLongExtra("id", -1);
                ChatTypes.ChatType chatType = (ChatTypes.ChatType) intent.getSerializableExtra("type");
                ImManager.getInstance(this.clientApplication).openChat(chatType, chatId, true, "tzl_all");
            } else if ("im_notification_single_chat_jump_from_list_page_to_chat_page".equals(requestAction)) {
                recordImClick("sl");
                long chatId = intent.getLongExtra("id", -1);
                ChatTypes.ChatType chatType = (ChatTypes.ChatType) intent.getSerializableExtra("type");
                ImManager.getInstance(this.clientApplication).openChat(chatType, chatId, true, "tzl_all");
            } else if ("im_notification_jump_to_group_verify".equals(requestAction)) {
                recordImClick("qtz");
                ImManager.getInstance(this.clientApplication).openGroupPage("tzl_all");
            } else if ("im_notification_jump_to_private_verify".equals(requestAction)) {
                recordImClick("hyqq");
                ImManager.getInstance(this.clientApplication).openNewFriendPage("tzl_all");
            } else if ("guild_notifications_jump_to_guild_index_page".equals(requestAction)) {
                intent.getLongExtra("groupId", -1);
                // Switches to page 2012 with an empty Bundle.
                Navigator.switchToPage(2012, new Bundle());
            } else if ("im_notification_group_chat_jump_to_list_page".equals(requestAction)) {
                recordImClick("ql");
                ImManager.getInstance(this.clientApplication).openMessageTab("tzl_all");
            }
            // Removing the extra stops the same intent from triggering its request again if it is
            // handled a second time.
            intent.removeExtra("request");
        }
        try {
            // Every intent that reaches this point is offered to PullUpIntentHandler, including
            // ones without a request; a JSONException only prints its stack trace.
            PullUpIntentHandler.getInstance().handleIntent(intent);
        } catch (JSONException e5) {
            e5.printStackTrace();
        }
    }

    private void resetForumMessageCount() {
        forumMessageCount = 0;
    }

    /**
     * Back is always consumed and opens the confirm dialog instead of letting the default handling
     * finish the activity; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog();
            handled = true;
        } else {
            if (super.onKeyDown(keyCode, keyEvent)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Each payload is cast to the type its message carries; a payload of the wrong type throws
     * ClassCastException, and a null Integer or Boolean payload fails when unboxed. Registered
     * types with no case here fall into the default branch and are ignored.
     */
    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case LAUNCH_APP:
                PageNavigator.launchApp(this, (String) message.payload);
                return;
            case UNINSTALL_APP:
                PageNavigator.uninstallPackage(this, (String) message.payload);
                return;
            case OPEN_ASSISTANT_PAGE:
                startActivity(new Intent(this, AssistantActivity.class).putExtra("pkgName", (String) message.payload));
                return;
            case EXIT:
                finish();
                return;
            case DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK:
                DownloadRecord downloadRecord = (DownloadRecord) message.payload;
                // The gift tip is shown on the top activity only when the game is not a
                // quick-download game and its package is not already installed.
                if (!(QuickDownloadManager.isGameIdForQuickDownload(downloadRecord.gameId) || BrivoViaClientApplication.getAppInstance().getInstalledPackageCache().getInstalledGame(downloadRecord.pkgName) != null)) {
                    GiftTipPopup.showFor(Navigator.getTopActivity(), downloadRecord);
                }
                downloadAppCount = ServiceLocator.get(DownloadManager2.class).getDownloadCount();
                return;
            case SHOW_REPORT_DIALOG:
                if (message.payload != null) {
                    try {
                        // The payload must hold a "jsonObj" object with gameid, gamename and
                        // gameversion; any missing key or wrong cast is caught and logged, and no
                        // dialog is shown.
                        JSONObject reportInfo = ((JSONObject) message.payload).getJSONObject("jsonObj");
                        String gameId = reportInfo.getString("gameid");
                        String gameName = reportInfo.getString("gamename");
                        String gameVersion = reportInfo.getString("gameversion");
                        getDialogHelper().showReportDialog(this, this, new ReportConfirmCallback(this, gameId, gameName, gameVersion));
                        return;
                    } catch (Exception e) {
                        Logger.error(e);
                        return;
                    }
                }
                return;
            case RECOMMEND_PAGE_IS_CLOSE:
                // Lets the next onReadyToShow run the version check again after the recommend page
                // has closed.
                this.canCheckVersion = true;
                return;
            case PACKAGE_UNINSTALLED:
                // Only a pending downloadRecord is considered, and it is cleared even when the
                // names differ, so one uninstall event uses it up.
                if (this.downloadRecord != null) {
                    InstalledGameInfo installedGameInfo = (InstalledGameInfo) message.payload;
                    // Reinstalls the downloaded APK only when the removed package is the record's
                    // package and its file still exists on disk.
                    if (installedGameInfo.packageName.equals(this.downloadRecord.pkgName) && NativeUtil.fileExists(this.downloadRecord.appDestPath)) {
                        PageNavigator.installApkFile(this, this.downloadRecord.appDestPath);
                    }
                    this.downloadRecord = null;
                    return;
                }
                return;
            case SHOW_VERSION_INFO_MESSAGE_BOX:
                // The pair's first element is the message text and its second is the confirm
                // callback.
                Pair2 pair2 = (Pair2) message.payload;
                getDialogHelper().showVersionInfoDialog((String) pair2.first, (ConfirmDialog2.ConfirmCallback) pair2.second, this);
                return;
            case SHOW_UPGRADE_MESSAGE_BOX:
                // Usually produced by handleUpgradeResult. The dialog controller is queued on
                // DelayedTaskQueue, like the reload dialog in onReadyToShow. Both listeners get
                // the installed version name and the download URL.
                ClientUpgradeResult clientUpgradeResult = (ClientUpgradeResult) message.payload;
                if (clientUpgradeResult != null) {
                    String description = clientUpgradeResult.description;
                    String downloadUrl = clientUpgradeResult.downloadUrl;
                    boolean force = clientUpgradeResult.force;
                    String newVersionName = clientUpgradeResult.versionName;
                    long size = clientUpgradeResult.size;
                    String uploadTime = clientUpgradeResult.uploadTime;
                    String versionName = InstalledGames.getVersionName(this);
                    DelayedTaskQueue.getInstance().enqueue(new UpgradeDialogController(description, newVersionName, size, uploadTime, force, this, new SelfUpgradeConfirmListener(this, versionName, downloadUrl), new UpgradeDecisionListener(this, versionName, downloadUrl)));
                    return;
                }
                return;
            case URL_DIRECTION_DOWNLOAD_FROM_REMOTE:
                // Remote and local directed downloads share DownloadLauncher.start and differ only
                // in the boolean; a null payload becomes an empty string.
                DownloadLauncher.start(this, message.payload == null ? "" : message.payload.toString(), true);
                return;
            case HAS_NEW_VERSION:
                hasNewVersion = ((Boolean) message.payload).booleanValue();
                return;
            case USE_SYSTEM_INSTALLER_IN_ACTIVITY:
                Bundle bundle = (Bundle) message.payload;
                // Expects a Bundle with download_record, should_check_sign and is_sign_matched.
                installDownloadedPackage((DownloadRecord) bundle.getParcelable("download_record"), bundle.getBoolean("should_check_sign"), bundle.getBoolean("is_sign_matched"));
                return;
            case SHOW_ACCOUNT_TOAST:
                ToastHelper2.showToast((AnimationsToastInfo) message.payload, this);
                return;
            case QUICK_DOWNLOAD_SET_DOWNLOAD_JSONOBJECT:
                QuickDownloadManager.getInstance().addQuickDownloadInfo((JSONObject) message.payload);
                return;
            case DOWNLOAD_EVENT_CANCEL:
            case DELETE_DOWNLOAD_RECORD_COMPLETE:
            case DOWNLOAD_EVENT_COMPLETE:
                // These three download events all recount from DownloadManager2 rather than
                // adjusting the old value up or down.
                downloadAppCount = ServiceLocator.get(DownloadManager2.class).getDownloadCount();
                return;
            case UPDATE_UPGRADE_APP_COUNT:
                upgradeAppCount = ((Integer) message.payload).intValue();
                return;
            case MY_GAMES_DOWNLOAD_APP_COUNT:
                downloadAppCount = ServiceLocator.get(DownloadManager2.class).getDownloadCount();
                return;
            case URL_DIRECTION_DOWNLOAD_FROM_LOCAL:
                DownloadLauncher.start(this, message.payload == null ? "" : message.payload.toString(), false);
                return;
            case SHOW_ANIMATIONS_TOAST:
                AnimationToast.show((AnimationsToastInfo) message.payload, this);
                return;
            case FORUM_MESSAGE_COUNT_CHANGED:
                forumMessageCount = ((Integer) message.payload).intValue();
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing when the APK file is missing. If an app with the same package is installed, a
     * progress dialog is shown and InstalledAppCheckTask runs with the signature flags; otherwise
     * the file goes straight to the system installer.
     */
    private void installDownloadedPackage(DownloadRecord downloadRecord, boolean shouldCheckSign, boolean signMatched) {
        InstalledGameInfo installedGameInfo = this.clientApplication.getInstalledPackageCache().getInstalledGame(downloadRecord.pkgName);
        if (NativeUtil.fileExists(downloadRecord.appDestPath)) {
            if (installedGameInfo != null) {
                getDialogHelper().showProgress("正在检查安装包,请稍候...", this);
                TaskExecutor.execute(new InstalledAppCheckTask(this, signMatched, shouldCheckSign, installedGameInfo, downloadRecord));
                return;
            }
            PageNavigator.installApkFile(this, downloadRecord.appDestPath);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the report dialog buttons. Cancel dismisses the dialog before telling the report
        // handler. Submit is refused with a toast when the network is unavailable or no reason is
        // selected, and otherwise the handler's onSubmit is called.
        switch (view.getId()) {
            case R.id.report_cancel:
                getDialogHelper().dismissReportDialog();
                getDialogHelper().getReportDialog().getReportHandler().onCancel();
                return;
            case R.id.report_submit:
                if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
                    this.clientApplication.showAnimationsToast("网络已断开,反馈提交失败", null, 0, 0);
                    return;
                } else if ("".equals(getDialogHelper().getReportDialog().getSelectedReason())) {
                    this.clientApplication.showAnimationsToast("请选择举报内容!", null, 0, 0);
                    return;
                } else {
                    getDialogHelper().getReportDialog().getReportHandler().onSubmit();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Passes the URL to UpgradeService in the appUrl extra and shows a toast saying the background
     * download has started.
     */
    private void startUpgradeService(String appUrl) {
        Intent intent = new Intent(this, UpgradeService.class);
        intent.putExtra("appUrl", appUrl);
        startService(intent);
        this.clientApplication.showAnimationsToast("启动后台下载...", null, 0, 0);
    }

    private void submitReport(String gameId, String gameName, String gameVersion, String content, String model, String reportType, String uid, String tel, String email) {
        // The request uses the game id, name and version, the reason currently selected in the
        // report dialog, the encoded Build.MODEL, "1" and three empty strings. The response comes
        // back to onRequestFinished or onRequestError as type 2001.
        this.clientApplication.getRequestManager().execute(ApiRequestFactory.createExtendedReportRequest(gameId, gameName, gameVersion, getDialogHelper().getReportDialog().getSelectedReason(), JsonUtils2.encodeParam(Build.MODEL), "1", "", "", ""), this);
    }

    /**
     * Success is read from the SubmitReportOperation.submitReportAction flag in the result bundle;
     * a null bundle or a thrown exception counts as failure. The progress dialog is dismissed in
     * every case.
     */
    private void handleReportResult(Bundle bundle) {
        boolean submitted = false;
        try {
            if (bundle != null) {
                submitted = bundle.getBoolean(SubmitReportOperation.submitReportAction, false);
            }
            if (submitted) {
                this.clientApplication.showAnimationsToast("感谢你的参与!", null, 0, 0);
                getDialogHelper().dismissReportDialog();
            } else {
                this.clientApplication.showAnimationsToast("举报失败", null, 0, 0);
            }
        } catch (Exception e) {
            Logger.warn(e);
            this.clientApplication.showAnimationsToast("举报失败", null, 0, 0);
        }
        getDialogHelper().dismissProgress();
    }

    /**
     * Finished and failed requests are sent to the same handlers, so each handler decides success
     * from the bundle's content alone. Types other than 1501 and 2001 are ignored.
     */
    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            case 1501:
                handleUpgradeResult(resultData);
                return;
            case 2001:
                handleReportResult(resultData);
                return;
            default:
                return;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 1501:
                handleUpgradeResult(resultData);
                return;
            case 2001:
                handleReportResult(resultData);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeiboShareHelper.onAuthActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only refreshes the container's header visibility; the fragment itself is not reloaded.
     */
    public void refreshCurrentFragment() {
        this.fragmentContainer.updateHeaderVisibility();
    }

    /**
     * A forced check skips every guard. Otherwise a request is sent only when UpgradeService is
     * not running, the auto_check_new_version preference (default true) is on, and the
     * application's shouldUpgrade agrees. For example, a non-forced call while the service is
     * running sends nothing.
     */
    public void checkNewVersion(boolean force) {
        if ((force || !JsonUtils2.isServiceRunning(this, UpgradeService.class.getCanonicalName())
                && this.clientApplication.getPreferences().getBoolean("auto_check_new_version", true))
                && (force || this.clientApplication.shouldUpgrade())) {
            requestNewVersion();
        }
    }

    private void requestNewVersion() {
        try {
            // Sends the channel id and this package's versionCode as a string. A failure, such as
            // the package lookup throwing, is only logged and no result message follows.
            this.clientApplication.getRequestManager().execute(ApiRequestFactory.createUpgradeRequest(JsonUtils.getChannelId(this), String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)), this);
        } catch (Exception e) {
            Logger.logWarning("SlidMenu#SlidingMenuLogic requestCheckNewVersion cause exception: " + e.toString());
        }
    }

    /**
     * Turns the upgrade response into preferences and bus messages: HAS_NEW_VERSION always, and
     * SHOW_UPGRADE_MESSAGE_BOX only when a result exists. Both come back to this activity's
     * onReceiveMessage.
     */
    private void handleUpgradeResult(Bundle bundle) {
        try {
            ClientUpgradeResult clientUpgradeResult;
            if (bundle != null) {
                // The class loader must be set before getParcelable, or the bundle cannot rebuild
                // the ClientUpgradeResult from its parcel.
                bundle.setClassLoader(ClientUpgradeResult.class.getClassLoader());
                clientUpgradeResult = (ClientUpgradeResult) bundle.getParcelable(ClientUpgradeRequest.newVersionInfosKey);
            } else {
                clientUpgradeResult = null;
            }
            SharedPreferences.Editor edit = this.clientApplication.getPreferences().edit();
            if (clientUpgradeResult != null) {
                // Both puts go to the same editor, so the single commit on the next line saves the
                // flag and the old version code together.
                edit.putBoolean("pref_has_new_version", true);
                edit.putInt("pref_old_version", BrivoViaClientApplication.appVersionCode).commit();
            } else {
                edit.putBoolean("pref_has_new_version", false).commit();
            }
            BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.HAS_NEW_VERSION, Boolean.valueOf(clientUpgradeResult != null));
            if (clientUpgradeResult != null) {
                this.clientApplication.getEventBus().sendMessageWithMode(Message3.MessageType.SHOW_UPGRADE_MESSAGE_BOX, clientUpgradeResult, 3);
            }
        } catch (Exception e) {
            Logger.logError("SlidMenu#SlidingMenuLogic responsecheckNewVersion cause exception: " + e.toString());
        }
    }

    /**
     * Despite its name, this only scrolls the current tab back to the top.
     */
    public void pauseCurrentFragment() {
        this.fragmentContainer.scrollCurrentToTop();
    }

    /**
     * The config load runs on TaskExecutor so onCreate does not block on it.
     */
    private void runStartupTask() {
        TaskExecutor.execute(new LoadConfigTask(this));
    }

    /**
     * Sends a gift-book sync with sync type 1 while the imeiSyncBookedListKey preference is false;
     * that preference is not set here, so every setup repeats the check.
     */
    private void reportFirstLaunch() {
        if (!this.clientApplication.getPreferences().getBoolean(PrefsKeys.imeiSyncBookedListKey, false)) {
            JSONObject syncParams = new JSONObject();
            JsonUtils2.putJsonValue(syncParams, GiftBookSyncHandler.syncTypeKey, 1);
            JsBridgeRouter.dispatchGiftBookSyncDirect(syncParams);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Weibo share results from IWeiboHandler are handed to WeiboShareHelper.
        WeiboShareHelper.onShareResponse(baseResponse);
    }

    private void initForumMessageCount() {
        forumMessageCount = ShareUtils.getMessageCount();
    }

    /**
     * Records an IM click with a state value: "1" for each running process named after the app
     * package, or, if there is none, "2" when the last launch time counts as recent and "0"
     * otherwise.
     */
    private void recordImClick(String clickType) {
        boolean processRunning = false;
        // The service name "activity" is the value of Context.ACTIVITY_SERVICE.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) BrivoViaClientApplication.getAppInstance().getSystemService("activity")).getRunningAppProcesses()) {
            if (runningAppProcessInfo.processName.equals("app.velritia.cn")) {
                StatManager.getInstance().addStatWithValues("im_click", clickType, "1");
                processRunning = true;
            }
        }
        if (!processRunning) {
            if (JsonUtils2.isRecent(BrivoViaClientApplication.getAppInstance().getPreferences().getLong("pref_last_launch_time", 0))) {
                StatManager.getInstance().addStatWithValues("im_click", clickType, "2");
            } else {
                StatManager.getInstance().addStatWithValues("im_click", clickType, "0");
            }
        }
    }
}
