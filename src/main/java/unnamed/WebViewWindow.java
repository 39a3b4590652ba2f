/*
 * Hosts a full-window web page as a floating window and keeps the page in step with app-wide
 * events. onCreateAndAttachView inflates the layout and configures the BrowserTab with the page,
 * chrome and download clients and a user agent tagged "floatWindow;". onShown then loads the URL
 * from the bundle's "param_window_url". The flags pageLoaded and loadFailed are shared by the
 * page-client callbacks, the retry button and onShown, and refreshVisibility turns them, plus the
 * network state, into which of page, loading indicator or error panel is visible. Event-bus
 * subscriptions are made in the constructor and dropped in onClosed; onReceiveMessage forwards
 * each message into the page through JsBridgeDispatcher.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.model.parcel.usercenter.TaskRewardInfo;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewWindow extends ClickableFloatWindow implements View.OnClickListener, MessageListener {

    /**
     * Hands every download to an external ACTION_VIEW activity instead of downloading in-app.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context. When no activity can handle the URI, a toast is shown instead of letting the
     * exception escape.
     */
    class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgnet, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent i = new Intent("android.intent.action.VIEW", uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                WebViewWindow.this.app.startActivity(i);
            }catch(ActivityNotFoundException e) {
                WebViewWindow.this.app.showAnimationsToast("无下载器可下载文件", null, 0, 0);
            }
        }
    }

    class WebPageClient extends BrowserWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean isForumOpd = false;
            WebView.HitTestResult ht = webView.getHitTestResult();
            if(ht != null){
                int type = ht.getType();
                if(JsonUtils.isParamEqual(url, "pageType", "nativeBrowser")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri u = Uri.parse(url);
                    intent.setData(u);
                    // A failed startActivity is only logged; the method still returns true, so the
                    // page stays where it is.
                    try {
                        BrivoViaClientApplication.getAppInstance().startActivity(intent);
                    }catch(Exception e) {
                        LogUtil.error(e);
                    }
                    isForumOpd = true;
                }else if(BrowserTab.isBrowserTab(webView) && UrlManager.handleUrl(url, webView.getUrl())) {
                    isForumOpd = true;
                }else if(type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    // Links are reloaded through loadUrlWithParams so that the Referer header
                    // saved by onPageFinished goes with the request.
                    browser.loadUrlWithParams(url, referrerHeaders);
                    StatManager.getInstance().addStatWithAllValues("browser", null, null, null);
                    isForumOpd = true;
                }
            }
            return isForumOpd;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            LogUtil.debug("H5Page#ForumPage onReceivedError errorCode:" + errorCode +
                    ",description:" + description + ",failingUrl:" + failingUrl);
            // Stays true until the retry button or a new URL clears it. Because refreshVisibility checks
            // loadFailed before pageLoaded, a later onPageFinished still leaves the error panel
            // showing.
            WebViewWindow.this.loadFailed = true;
            WebViewWindow.this.refreshVisibility();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The order matters: pageLoaded is set before refreshVisibility so the page replaces
            // the loading indicator. After that come the select-disabling script, the one-time
            // history clear, the Referer reset and the drawer update.
            super.onPageFinished(webView, url);
            WebViewWindow.this.pageLoaded = true;
            WebViewWindow.this.refreshVisibility();
            if(WebViewWindow.this.browser != null) {
                LogUtil.debug("=========onPageFinished");
                // disable all select elements of the page
                String jsString = "javascript:var selects = document.getElementsByTagName('select');            " +
                        "for (var i = 0; i < selects.length; i++) {                " +
                        "var select = selects[i];                " +
                        "select.setAttribute('disabled', 'disabled'); }";
                WebViewWindow.this.browser.loadUrl(jsString);
            }
            // historyCleared is reset by onShown, so the first page that finishes after each load
            // clears the back stack and back navigation starts from that page.
            if(!WebViewWindow.this.historyCleared) {
                WebViewWindow.this.historyCleared = true;
                webView.clearHistory();
            }
            // The Referer map is rebuilt for each finished page and holds only that page's
            // original URL, or nothing when getOriginalUrl is null.
            referrerHeaders.clear();
            String originUrl = webView.getOriginalUrl();
            if(null != originUrl) {
                referrerHeaders.put("Referer", originUrl);
            }
            // The drawer is shown only when there is history to go back to (or browser is null);
            // otherwise it is hidden and the tip is shown instead.
            if(browser == null || browser.canGoBack()) {
                if(contentView.findViewById(R.id.sliding_drawer) != null) contentView.findViewById(R.id.sliding_drawer).setVisibility(View.VISIBLE);
                if(contentView.findViewById(R.id.sliding_drawer_tip) != null) contentView.findViewById(R.id.sliding_drawer_tip).setVisibility(View.GONE);
            }else{
                if(contentView.findViewById(R.id.sliding_drawer) != null) contentView.findViewById(R.id.sliding_drawer).setVisibility(View.INVISIBLE);
                if(contentView.findViewById(R.id.sliding_drawer_tip) != null) contentView.findViewById(R.id.sliding_drawer_tip).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Marking the page as not loaded makes refreshVisibility show the loading indicator,
            // unless the device is offline or loadFailed is already set. The UrlManager check runs
            // here only below API 11 and stops the load when UrlManager handles the URL.
            super.onPageStarted(webView, url, favicon);
            WebViewWindow.this.pageLoaded = false;
            WebViewWindow.this.refreshVisibility();
            WebViewWindow.this.setLoadBtnImage(true);
            boolean isForumOpd = false;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && BrowserTab.isBrowserTab(webView) && UrlManager.handleUrl(url, webView.getUrl())) {
                isForumOpd = true;
            }
            if(isForumOpd) {
                webView.stopLoading();
            }
        }
    }

    class WebProgressClient extends BrowserChromeClient {

        /**
         * Captures the leading run of characters that are not a space, underscore or hyphen; for
         * example "Game News - Forum" becomes "Game".
         */
        private final Pattern titlePattern = Pattern.compile("^([^ _-]*)");
        View progressBar;

        public WebProgressClient(View progressBar){
            this.progressBar = progressBar;
        }
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if(this.progressBar != null && this.progressBar.getVisibility() == View.VISIBLE){
                // Multiplying before dividing keeps precision: a 1080 px wide view at 45 % gives
                // 1080 * 45 / 100 = 486. At 100 % the bar equals the view width and a reset is
                // posted, so the full bar is laid out once before it collapses to zero.
                int barWidth = webView.getWidth() * newProgress / 100;
                ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
                lp.width = barWidth;
                progressBar.requestLayout();
                if(barWidth == webView.getWidth()){
                    webView.post(new ProgressResetTask(this));
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(title != null){
                Matcher m = titlePattern.matcher(title);
                // "Not Found" is checked first because the pattern would otherwise shorten it to
                // "Not".
                if("Not Found".equals(title)){
                    titleText.setText(title);
                }else if(m.find()){
                    titleText.setText(m.group(1));
                }else{
                    titleText.setText(title);
                }
            }
        }
    }

    private BrivoViaClientApplication app;
    private EventBus eventBus;

    /**
     * Appended to the user agent, with a ";" inserted when needed: "X" becomes "X;floatWindow;"
     * and "X;" becomes "X;floatWindow;".
     */
    private final String userAgentTag = "floatWindow;";

    private BrowserTab browser;
    private View loadingView;
    private View errorPanel;
    private ImageView errorIcon;
    private TextView errorText;
    private TextView titleText;

    /**
     * Domain that receives the "sdksid" cookie whenever the account status changes.
     */
    private String cookieDomain = ".9game.cn";

    private boolean loadBtnImage = false;
    /**
     * False until the first page finishes after onShown; it gates the one-time clearHistory in
     * onPageFinished.
     */
    private boolean historyCleared;
    /**
     * Set by onPageFinished and cleared by onPageStarted and the retry button; refreshVisibility
     * reads it to choose between the page and the loading indicator.
     */
    private boolean pageLoaded = false;
    private View errorContainer;
    /**
     * Extra headers for link loads in shouldOverrideUrlLoading; holds at most a "Referer" entry.
     */
    private Map<String, String> referrerHeaders = new HashMap<String,String>();
    private boolean loadFailed = false;

    /**
     * The bus subscriptions start here, before any view exists, and last until onClosed
     * unregisters them.
     */
    public WebViewWindow(WindowContext windowContext, Integer windowId) {
        super(windowContext, windowId);
        this.app = BrivoViaClientApplication.getAppInstance();
        this.eventBus = this.app.getEventBus();
        this.registerEvents();
    }

    @Override
    public int onRequestWindowFlags() {
        return (WindowFlags.FLAG_FULL_WINDOW);
    }

    @Override
    public void onCreateAndAttachView(FrameLayout frame) {
        // With attach set, inflate returns frame itself, so contentView is the frame, and the
        // findViewById calls below search the layout inflated into it.
        this.contentView = (ViewGroup) LayoutInflater.from(this.holderService).inflate(R.layout.windows_web_view, frame, true);
        titleText = (TextView) contentView.findViewById(R.id.title_text);
        // The error panel and the retry button both live inside browser_frame, which is also kept
        // as errorContainer for the browser_loading lookups.
        errorPanel = contentView.findViewById(R.id.browser_frame).findViewById(R.id.nw_dialog);
        errorIcon = (ImageView) this.errorPanel.findViewById(R.id.nw_top_img);
        errorText = (TextView) this.errorPanel.findViewById(R.id.nw_msg_prompt);
        loadingView = contentView.findViewById(R.id.loading_prompt);
        errorContainer = contentView.findViewById(R.id.browser_frame);
        Button retryButton = (Button) errorContainer.findViewById(R.id.nw_retry_btn);
        retryButton.setOnClickListener(this);
        initBrowser(contentView);
        // Until onPageFinished finds back history, the drawer starts hidden and the tip visible.
        if(contentView.findViewById(R.id.sliding_drawer) != null) contentView.findViewById(R.id.sliding_drawer).setVisibility(View.INVISIBLE);
        if(contentView.findViewById(R.id.sliding_drawer_tip) != null) contentView.findViewById(R.id.sliding_drawer_tip).setVisibility(View.VISIBLE);
    }

    private void initBrowser(View parent){
        // The webview_core view must be a BrowserTab; any other view type fails this cast.
        browser = (BrowserTab) parent.findViewById(R.id.webview_core);
        WebProgressClient progressClient = new WebProgressClient(null);
        browser.setWebChromeClient(progressClient);
        WebPageClient pageClient = new WebPageClient();
        browser.setWebViewClient(pageClient);
        browser.setDownloadListener(new DownloadStarter());
        WebSettings settings = browser.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        // Page scripts cannot open new windows on their own; together with wide viewport and zoom,
        // this is the whole settings setup.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        String userAgent = UserAgentHelper.getUserAgent(app);
        String newUserAgent = userAgent.endsWith(";")? userAgent + userAgentTag: userAgent + ";" + userAgentTag;
        settings.setUserAgentString(newUserAgent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()) {
            case R.id.nw_retry_btn:
                loadFailed = false;
                pageLoaded = false;
                refreshVisibility();
                browser.reload();
                break;
        }
    }

    @Override
    public void onBackKeyPressed() {
        // Back navigates the page history and refocuses this window. With no history left, the
        // back key closes every WebViewWindow through FloatWindowManager.
        if(browser.canGoBack()) {
            browser.goBack();
            this.getWindowManager().getWindow(windowId).setFocused(true);
        }else {
            FloatWindowManager.getInstance().closeWindow(this.holderService, WebViewWindow.class);
        }
    }

    @Override
    public boolean onClosed(WindowEvent windowEvent) {
        // Unregistering first stops the bus from delivering messages to a window that is going
        // away.
        this.unregisterEvents();
        return super.onClosed(windowEvent);
    }

    private Bundle savedBundle;

    @Override
    public boolean onShown(WindowEvent windowEvent, Bundle bundle) {
        if(bundle != null){
            historyCleared = false;
            loadFailed = false;
            this.savedBundle = bundle;
            String url = this.savedBundle.getString("param_window_url");
            this.browser.loadFileOrUrl(url);
            // Visibility is set directly rather than through refreshVisibility, so the loading
            // indicator shows even before the page starts.
            errorContainer.findViewById(R.id.browser_loading).setVisibility(View.VISIBLE);
            errorPanel.setVisibility(View.GONE);
        }
        return super.onShown(windowEvent, bundle);
    }

    private void registerEvents() {
        // This list must stay in step with unregisterEvents, or the window keeps receiving
        // messages after it closes.
        this.eventBus.register(Message3.MessageType.WEBVIEW_EVENT_SET_ENABLE_TOUCH_SCROLL_FOR_WEBVIEW, this);
        this.eventBus.register(Message3.MessageType.WEBVIEW_PKG_STATES_CHANGE, this);
        this.eventBus.register(Message3.MessageType.PACKAGE_INSTALLED, this);
        this.eventBus.register(Message3.MessageType.PACKAGE_UNINSTALLED, this);
        this.eventBus.register(Message3.MessageType.PACKAGE_START_SILENT_INSTALL, this);
        this.eventBus.register(Message3.MessageType.PACKAGE_START_EXTRACTING_DATA_PACKAGE, this);
        this.eventBus.register(Message3.MessageType.PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE, this);
        this.eventBus.register(Message3.MessageType.GAME_ID_FOR_INSTALLED_GAMES_LOADED, this);
        this.eventBus.register(Message3.MessageType.SETTINGS_CHANGED, this);
        this.eventBus.register(Message3.MessageType.NETWORK_STATE_CHANGED, this);
        this.eventBus.register(Message3.MessageType.MAIN_ACTIVITY_FINISHED, this);
        this.eventBus.register(Message3.MessageType.GIFT_STATE_CHANGE, this);
        this.eventBus.register(Message3.MessageType.FOLLOW_STATE_CHANGE, this);
        this.eventBus.register(Message3.MessageType.WEBVIEW_EVENT_TRIGGERED, this);
        this.eventBus.register(Message3.MessageType.ACCOUNT_TASK_COMPLETED, this);
        this.eventBus.register(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
        this.eventBus.register(Message3.MessageType.HAS_UPGRADE_APP_LIST, this);
    }

    private void unregisterEvents() {
        this.eventBus.unregister(Message3.MessageType.WEBVIEW_EVENT_SET_ENABLE_TOUCH_SCROLL_FOR_WEBVIEW, this);
        this.eventBus.unregister(Message3.MessageType.WEBVIEW_PKG_STATES_CHANGE, this);
        this.eventBus.unregister(Message3.MessageType.PACKAGE_INSTALLED, this);
        this.eventBus.unregister(Message3.MessageType.PACKAGE_UNINSTALLED, this);
        this.eventBus.unregister(Message3.MessageType.PACKAGE_START_SILENT_INSTALL, this);
        this.eventBus.unregister(Message3.MessageType.PACKAGE_START_EXTRACTING_DATA_PACKAGE, this);
        this.eventBus.unregister(Message3.MessageType.PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE, this);
        this.eventBus.unregister(Message3.MessageType.GAME_ID_FOR_INSTALLED_GAMES_LOADED, this);
        this.eventBus.unregister(Message3.MessageType.SETTINGS_CHANGED, this);
        this.eventBus.unregister(Message3.MessageType.NETWORK_STATE_CHANGED, this);
        this.eventBus.unregister(Message3.MessageType.MAIN_ACTIVITY_FINISHED, this);
        this.eventBus.unregister(Message3.MessageType.GIFT_STATE_CHANGE, this);
        this.eventBus.unregister(Message3.MessageType.FOLLOW_STATE_CHANGE, this);
        this.eventBus.unregister(Message3.MessageType.WEBVIEW_EVENT_TRIGGERED, this);
        this.eventBus.unregister(Message3.MessageType.ACCOUNT_TASK_COMPLETED, this);
        this.eventBus.unregister(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
        this.eventBus.unregister(Message3.MessageType.HAS_UPGRADE_APP_LIST, this);
        // GIFT_NEW_COUNT_CHANGED is not added by registerEvents; setEnableTouchScrollForViewPager
        // subscribes to it when a touch-scroll message arrives.
        this.eventBus.unregister(Message3.MessageType.GIFT_NEW_COUNT_CHANGED, this);
    }

    @Override
    public void onReceiveMessage(Message3 message3) {
        int pos = 0;
        switch(message3.type) {
            case WEBVIEW_EVENT_SET_ENABLE_TOUCH_SCROLL_FOR_WEBVIEW:
                Boolean enable = (Boolean) message3.payload;
                WebView webView = (WebView) message3.extra;
                // The flag is inverted before the call, but setEnableTouchScrollForViewPager
                // ignores both arguments; its only effect is the GIFT_NEW_COUNT_CHANGED
                // subscription.
                this.setEnableTouchScrollForViewPager(!enable, webView);
                break;
            case WEBVIEW_PKG_STATES_CHANGE:
                Bundle bundle = (Bundle) message3.payload;
                int gameId = bundle.getInt("gameId");
                String pkgName = bundle.getString("pkgName");
                String eventType = bundle.getString("state");
                String jsonData = bundle.getString("data");
                this.notifyWebViewForPkgStateChange(gameId, pkgName, eventType, jsonData);
                break;
            case NETWORK_STATE_CHANGED:
                Integer integer = (Integer) message3.payload;
                // The payload is the ordinal of a NetworkState; an ordinal outside the enum's
                // range throws ArrayIndexOutOfBoundsException.
                NetworkState networkState = NetworkState.values()[integer.intValue()];
                this.notifyNetworkStateChanged(networkState);
                break;
            case PACKAGE_INSTALLED: {
                // This reuses the bundle variable declared in the WEBVIEW_PKG_STATES_CHANGE case,
                // since all cases share one scope; it is assigned before use.
                bundle = (Bundle) message3.payload;
                InstalledGameInfo installedGameInfo = bundle.getParcelable("installed_game_info");
                // Only games with a positive id are reported. They get the state code "300", the
                // same code the GAME_ID_FOR_INSTALLED_GAMES_LOADED case sends.
                if (installedGameInfo.gameId > 0) {
                    this.notifyWebViewForPkgStateChange(installedGameInfo.gameId, installedGameInfo.packageName, "300");
                }
                break;
            }
            case GAME_ID_FOR_INSTALLED_GAMES_LOADED: {
                String payload = (String) message3.payload;
                // The payload is "id,package"; for example "123,com.example.game" gives gid 123. A
                // payload without a comma or with a non-numeric id throws, and nothing here
                // catches it.
                String parts[] = payload.split(",");
                int gid = Integer.parseInt(parts[0]);
                String packageName = parts[1];
                this.notifyWebViewForPkgStateChange(gid, packageName, "300");
                break;
            }
            case PACKAGE_UNINSTALLED:
                InstalledGameInfo ig = (InstalledGameInfo) message3.payload;
                if (ig.gameId > 0) {
                    // An uninstalled game with a remaining download record is reported as "107",
                    // otherwise as "0"; games without a positive id are skipped.
                    DownloadRecord record = ServiceLocator.getService(DownloadManager2.class).getDownloadRecord(ig.gameId, ig.packageName);
                    if (record != null) {
                        this.notifyWebViewForPkgStateChange(ig.gameId, ig.packageName, "107");
                    } else {
                        this.notifyWebViewForPkgStateChange(ig.gameId, ig.packageName, "0");
                    }
                }
                break;
            case PACKAGE_START_EXTRACTING_DATA_PACKAGE:
                DownloadRecord record1 = (DownloadRecord) message3.payload;
                this.notifyWebViewForPkgStateChange(record1.gameId, record1.pkgName, "205");
                break;
            case PACKAGE_START_SILENT_INSTALL:
                DownloadRecord record2 = (DownloadRecord) message3.payload;
                this.notifyWebViewForPkgStateChange(record2.gameId, record2.pkgName, "200");
                break;
            case PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE:
                DownloadRecord record3 = (DownloadRecord) message3.payload;
                this.notifyWebViewForPkgStateChange(record3.gameId, record3.pkgName, "107");
                break;
            case SETTINGS_CHANGED:
                String data = (String) message3.payload;
                this.notifyWebViewSettingsChanged(data);
                break;
            case MAIN_ACTIVITY_FINISHED:
                this.notifyMainActivityFinished();
                break;
            case GIFT_STATE_CHANGE:
                // A null payload is sent as the empty object "{}".
                this.notifyGiftStateChanges(message3.payload == null? "{}": ((JSONObject)message3.payload).toString());
                break;
            case FOLLOW_STATE_CHANGE:
                this.notifyFollowStateChanged(message3.payload == null? "{}": ((JSONArray)message3.payload).toString());
                break;
            case WEBVIEW_EVENT_TRIGGERED:
                try {
                    // A missing "type" or a non-object "data" raises JSONException, which is
                    // logged and the message dropped. Without "data", the event is sent with null
                    // data.
                    JSONObject jo = message3.payload == null? null: (JSONObject) message3.payload;
                    if(jo != null) {
                        String type = jo.getString("type");
                        JSONObject jd = jo.has("data")? jo.getJSONObject("data"): null;
                        this.notifyTriggerEvent(type, jd == null? null: jd.toString());
                    }
                }catch(Exception e) {
                    LogUtil.error(e);
                }
                break;
            case GIFT_NEW_COUNT_CHANGED:
                this.notifyNewGiftCountChanged();
                break;
            case ACCOUNT_STATUS_CHANGE:
                Pair2<LoginEnums.LoginState, String> tmp = (Pair2<LoginEnums.LoginState, String>) message3.payload;
                // The page is told only about a change to LOGINED. The sdksid cookie, however, is
                // rewritten on every status change, with "0" when no sid is present.
                if(tmp.first == LoginEnums.LoginState.LOGINED) {
                    this.notifyAccountStatusChange("account_state_changed", tmp.second);
                }
                String sid = AccountManager.getInstance().getSid();
                if(StringUtils.isEmpty(sid)) {
                    CookieHelper.setCookie(cookieDomain, "sdksid", "0");
                }else{
                    CookieHelper.setCookie(cookieDomain, "sdksid", sid);
                }
                break;
            case HAS_UPGRADE_APP_LIST:
                // The preference holds a JSON object keyed by package name, and each value carries
                // a gameId; every entry is sent as "301". Malformed JSON is only printed.
                String info = BrivoViaClientApplication.getAppInstance().getPreferences().getString("pref_upgradable_apps", null);
                if (!TextUtils.isEmpty(info)) {
                    try {
                        JSONObject jsonArray = new JSONObject(info);
                        Iterator<String> keys = jsonArray.keys();
                        while (keys.hasNext()){
                            String key = keys.next();
                            this.notifyWebViewForPkgStateChange(jsonArray.optJSONObject(key).optInt("gameId"), key, "301");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACCOUNT_TASK_COMPLETED:
                ArrayList<TaskRewardInfo> rewardList = (ArrayList<TaskRewardInfo>) message3.payload;
                // A null list is treated as empty, and ids of zero or below are skipped. For
                // example, rewards with ids 5, 0 and 7 produce [5, 7].
                int size = rewardList != null? rewardList.size(): 0;
                JSONArray jsonArray = new JSONArray();
                for(; pos < size; pos++) {
                    TaskRewardInfo itm = rewardList.get(pos);
                    if(itm.id > 0) {
                        jsonArray.put(itm.id);
                    }
                }
                this.notifyAccountTaskCompeted(jsonArray);
                break;
        }
    }

    public void setEnableTouchScrollForViewPager(boolean enable, WebView webView) {
        // Both arguments are unused; the call only subscribes this window to
        // GIFT_NEW_COUNT_CHANGED.
        this.eventBus.register(Message3.MessageType.GIFT_NEW_COUNT_CHANGED, this);
    }

    public void notifyWebViewForPkgStateChange(int id, String pkgName, String eventType, String data) {
        JsBridgeDispatcher.sendPackageStateChanged(browser, id, pkgName, eventType, data);
    }

    public void notifyWebViewForPkgStateChange(int id, String pkgName, String eventType) {
        // Same as the four-argument overload, but with "{}" as the data.
        JsBridgeDispatcher.sendPackageStateChanged(browser, id, pkgName, eventType, "{}");
    }

    public void notifyWebViewSettingsChanged(String data) {
        JsBridgeDispatcher.sendConfigChanged(browser, data);
    }

    public void notifyNetworkStateChanged(NetworkState networkState) {
        // The network state itself is unused. The user agent is rebuilt with the same tag rule as
        // initBrowser, and the method returns early once the browser is destroyed or has no
        // settings.
        if(browser == null || browser.isDestroyed() || browser.getSettings() == null) return;
        String userAgent = UserAgentHelper.getUserAgent(app);
        String newUserAgent = userAgent.endsWith(";")? userAgent + userAgentTag: userAgent + ";" + userAgentTag;
        browser.getSettings().setUserAgentString(newUserAgent);
    }

    public void notifyMainActivityFinished() {
        // The WebView is detached from its parent before destroy, and a browser that is already
        // destroyed is left alone.
        if(browser != null && !browser.isDestroyed()) {
            ViewGroup parent = (ViewGroup) browser.getParent();
            if(parent != null) {
                parent.removeView(browser);
            }
            browser.destroy();
        }
    }

    public void notifyGiftStateChanges(String data) {
        JsBridgeDispatcher.sendGiftStateChanged(browser,data);
    }

    public void notifyFollowStateChanged(String data) {
        JsBridgeDispatcher.sendFollowStateChanged(browser, data);
    }

    public void notifyTriggerEvent(String type, String data) {
        JsBridgeDispatcher.sendEvent(browser, type, data);
    }

    public void notifyWebViewVisibilityChanged(boolean toShow) {
        JsBridgeDispatcher.sendWebViewVisibleChanged(browser, toShow);
    }

    public void notifyNewGiftCountChanged() {
        JsBridgeDispatcher.sendEvent(browser, "gift_new_count_changed", null);
    }

    public void notifyAccountStatusChange(String type, String data) {
        JsBridgeDispatcher.sendEvent(browser, type, data);
    }

    public void notifyAccountTaskCompeted(JSONArray jsonArray) {
        // An empty or null array sends nothing, so the page never receives a task event with no
        // ids.
        if(jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject = BrivoViaClientJSBridge.genCallbackJson(true, "", jsonArray);
            JsBridgeDispatcher.sendEvent(browser, "user_task_state_changed", jsonObject.toString());
        }
    }

    public void setLoadBtnImage(boolean loadBtnImage) {
        this.loadBtnImage = loadBtnImage;
    }

    private void refreshVisibility(){
        // Priority order: offline, then a failed load, then a loaded page, then the loading
        // indicator. Being offline shows the error panel even over a page that has finished
        // loading.
        NetworkState ns = NetworkUtils2.getNetworkState();
        if(ns == NetworkState.UNAVAILABLE){
            showErrorState();
        }else if(loadFailed){
            showErrorState();
        }else if(pageLoaded){
            browser.setVisibility(View.VISIBLE);
            errorPanel.setVisibility(View.GONE);
            errorContainer.findViewById(R.id.browser_loading).setVisibility(View.GONE);
        }else{
            browser.setVisibility(View.GONE);
            errorPanel.setVisibility(View.GONE);
            errorContainer.findViewById(R.id.browser_loading).setVisibility(View.VISIBLE);
        }
    }

    private void showErrorState() {
        // The network state is read again to choose the message. Offline gets the no-network icon
        // and network_unavailable text; any other failure gets the wrong-network icon and
        // page_unavailable text.
        NetworkState ns = NetworkUtils2.getNetworkState();
        int iconId = ns == NetworkState.UNAVAILABLE? R.drawable.down_no_net: R.drawable.down_wrong_net;
        int textId = ns == NetworkState.UNAVAILABLE? R.string.network_unavailable: R.string.page_unavailable;

        this.errorIcon.setBackgroundResource(iconId);
        this.errorText.setText(textId);
        errorPanel.setVisibility(View.VISIBLE);
        browser.setVisibility(View.GONE);
        // Both loading views are hidden, loading_prompt here and browser_loading below, so only
        // the error panel and the retry button remain visible.
        this.loadingView.setVisibility(View.GONE);

        errorContainer.findViewById(R.id.nw_retry_btn).setVisibility(View.VISIBLE);
        errorContainer.findViewById(R.id.browser_loading).setVisibility(View.GONE);
    }

    @Override
    protected boolean handlesBackClick() {
        return true;
    }

    public void onBackClick() {
        // Unlike onBackKeyPressed, this does nothing when there is no history; the window stays
        // open.
        if(browser.canGoBack()) {
            browser.goBack();
            this.getWindowManager().getWindow(windowId).setFocused(true);
        }
    }

}
