/*
 * A WebView whose loads ignore null URLs and any call made after destroy, log exceptions instead
 * of throwing them, and map file URLs through the app's URL mapper. It reports near-bottom
 * scrolling to the page bridge once per content height. A map of named bridge objects gates
 * JSBridge event URLs: such a URL loads only if it contains a registered key, and any
 * non-javascript navigation through loadUrl clears the map. Destroy either hands teardown to the
 * page through a javascript prompt or destroys directly, depending on API level. It also holds the
 * owner fragment, a scroll listener and back-key interception settings for callers.
 */
package app.velritia.cn.biz.base.browser;

import app.velritia.cn.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import unnamed.BaseFragment;
import unnamed.JsBridgeDispatcher;
import unnamed.MenuActionHandlers;
import unnamed.MenuActionHandler;
import unnamed.AppInfoUtil;
import unnamed.Logger;
import unnamed.ConsumeLongClickListener;
import unnamed.BrowserChromeClient;
import unnamed.BrowserWebViewClient;
import unnamed.UrlRewriter;

public class BrowserTab extends WebView {

    /**
     * True for subclasses such as dialog or account views too.
     */
    public static boolean isBrowserTab(WebView view) {
        return view instanceof BrowserTab;
    }

    public static interface ScrollListener {
        public void onScrolled(int curScrollY, int oldScrollY);
    }

    /**
     * One shared listener is installed on every instance, alongside setLongClickable(false).
     */
    private static final OnLongClickListener longClickListener = new ConsumeLongClickListener();

    /**
     * Scaled content height at the last bottom event. 0 means none has been sent since the last
     * load, reload or threshold change.
     */
    private float lastContentHeight;

    private UrlRewriter fileResolver;

    /**
     * Only stored and returned here, together with interceptBackKey.
     */
    private String interceptCallbackId;

    private boolean interceptBackKey;

    /**
     * Bottom distance in view pixels. Non-positive values passed to the setter fall back to this
     * 300.
     */
    private int hitBottomThreshold = 300;

    private boolean destroyed = false;

    // javascript绑定的对象
    private HashMap<String, Object> bridgeObjects = new HashMap<String, Object>();

    // 事件绑定的前缀字串
    private String eventPrefix = "javascript:if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('";

    private BaseFragment ownerFragment;

    private ScrollListener scrollListener;

    /**
     * 是否处理url方向
     */
    private boolean handleUrlDirection = true;
    /**
     * Set by reload so the first qualifying scroll afterwards is consumed instead of reported.
     */
    private boolean ignoreNextScroll;

    public BrowserTab(Context context) {
        this(context, true);
    }

    /**
     * initWebView is overridable and called from constructors, so a subclass override runs before
     * that subclass's field initializers.
     */
    public BrowserTab(Context context, boolean initWebClient) {
        super(context);
        if (initWebClient) {
            initWebView(BrowserWebViewClient.getInstance(), BrowserChromeClient.getInstance());
        }
    }

    public BrowserTab(Context context, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        super(context);
        initWebView(webViewClient, webChromeClient);
    }

    public BrowserTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(BrowserWebViewClient.getInstance(), BrowserChromeClient.getInstance());
    }

    public BrowserTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(BrowserWebViewClient.getInstance(), BrowserChromeClient.getInstance());
    }

    public boolean getShouldHandleUrlDirection() {
        return handleUrlDirection;
    }

    /**
     * 设置url指令
     * @param handle
     */
    public void setShouldHandleUrlDirection(boolean handle) {
        handleUrlDirection = handle;
    }

    /**
     * Null or non-BrowserTab views yield false.
     */
    public static boolean isHandlingUrlDirection(WebView browser) {
        if (browser != null && (browser instanceof BrowserTab)) {
            return ((BrowserTab) browser).getShouldHandleUrlDirection();
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initWebView(WebViewClient client, WebChromeClient chromeClient) {
        fileResolver = BrivoViaClientApplication.getAppInstance().getUrlMapper();

        setBackgroundColor(getResources().getColor(R.color.page_background));

        setWebViewClient(client);
        setWebChromeClient(chromeClient);

        AppInfoUtil.setupWebView(this);

        setSoundEffectsEnabled(false);

        // removeJavascriptInterface exists from API 11, so older devices skip this step.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        setLongClickable(false);
        setOnLongClickListener(longClickListener);
    }

    @Override
    public void destroy() {
        if (destroyed)
            return;

        // True for API 11 to 18 and for 21 and up. On API 10 or lower, and on 19 and 20, the view
        // is destroyed directly. The prompt load must come before destroyed is set, because
        // loadUrl drops every call once the flag is true.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            // 在这些版本上交由页面侧的JS桥接来销毁WebView
            loadUrl("javascript:prompt(\"{'clz':'BrivoViaClient', 'method':'hackDestroyWebView'}\");");
            destroyed = true;
        } else {
            destroyed = true;
            doDestroy();
        }
    }

    /**
     * Calls WebView.destroy without checking destroyed, so it still works after the flag is set.
     * Failures are logged as warnings.
     */
    public void doDestroy() {
        try {
            super.destroy();

            Logger.debug("%s BrowserTab.doDestroy() called", "Browser#");
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (destroyed || url == null) {
            return;
        }

        try {
            // shouldLoad may reject event URLs, and as a side effect it may clear the bridge
            // objects.
            if (shouldLoad(url)) {
                Logger.debug("BrowserTab#url:" + url);
                super.loadUrl(url);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void loadUrlWithParams(String url, Map<String, String> extraHeaders) {
        if (destroyed || url == null) {
            return;
        }

        // Unlike loadUrl, this path skips shouldLoad, so event filtering does not apply and bridge
        // objects are kept.
        lastContentHeight = 0;
        if (url.startsWith("file")) {
            if (this.fileResolver == null) {
                this.fileResolver = BrivoViaClientApplication.getAppInstance().getUrlMapper();
            }
            url = this.fileResolver.mapUrl(url);
        }

        try {
            Logger.debug("%s loadUrl1: %s, %s", "Browser#", url, extraHeaders);
            super.loadUrl(url, extraHeaders);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void loadFileOrUrl(String url) {
        if (destroyed || url == null) {
            return;
        }

        // 加载新地址时归0
        lastContentHeight = 0;
        if (url.startsWith("file")) {
            if (this.fileResolver == null) {
                this.fileResolver = BrivoViaClientApplication.getAppInstance().getUrlMapper();
            }
            url = this.fileResolver.mapUrl(url);
        }
        try {
            Logger.debug("%s loadUrl2: %s", "Browser#", url);
            // Calls loadUrl, which rechecks destroyed and applies shouldLoad. This method only
            // adds the height reset and file mapping.
            loadUrl(url);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        try {
            super.onScrollChanged(l, t, oldl, oldt);
            // 低于某高度触发加载下一页
            float contentHeigth = this.getContentHeight() * this.getScale();
            if (this.lastContentHeight != contentHeigth
                    && contentHeigth <= this.getScrollY() + this.getHeight() + hitBottomThreshold) {
                // 本次获取的页面高先设置为最后页面高
                // 目的:当请求返回前多次进入此链接，只发送一次
                // 但reload页面不应该触发自动加载
                if (!this.ignoreNextScroll) {
                    JsBridgeDispatcher.sendPageScrollBottom(this);
                    this.lastContentHeight = contentHeigth;
                } else {
                    // Clears the flag without recording a height, so the next qualifying scroll
                    // does send.
                    this.ignoreNextScroll = false;
                }
            }

            // Called on every scroll, whether or not the bottom was reached, with new and old
            // vertical positions.
            if (this.scrollListener != null) {
                this.scrollListener.onScrolled(t, oldt);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void reload() {
        lastContentHeight = 0;
        // 重置后跳过一次检查
        this.ignoreNextScroll = true;
        try {
            super.reload();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void setHitPageBottomThreshold(int height) {
        lastContentHeight = 0;
        // A height of 0 or -5 stores 300; a height of 120 stores 120.
        hitBottomThreshold = height <= 0 ? 300 : height;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            // An exception from WebView is logged and the event is reported as unhandled.
            result = super.onTouchEvent(event);
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    public void putBridgeObject(String keyName, Object obj) {
        // A repeated key replaces the earlier object. Entries last until a non-javascript URL
        // passes through shouldLoad.
        bridgeObjects.put(keyName, obj);
    }

    public void removeBridgeObject(String keyName) {
        bridgeObjects.remove(keyName);
    }

    /**
     * 判断是否是事件执行
     * @param url
     * @return
     */
    public boolean isEventCall(String url) {
        boolean result = false;
        // Only URLs starting with exactly eventPrefix count as events.
        result = !TextUtils.isEmpty(url) && url.startsWith(eventPrefix);
        return result;
    }

    public boolean isJavascriptUrl(String url) {
        boolean result = false;
        result = !TextUtils.isEmpty(url) && url.startsWith("javascript:");
        return result;
    }

    /**
     * 包含js绑定的对象
     * @param url
     * @return
     */
    public boolean containsBridgeKey(String url) {
        boolean result = false;
        // Substring match anywhere in the URL. An empty map always returns false, and the URL must
        // be non-null once the map has keys.
        for (String key : bridgeObjects.keySet()) {
            if (url.contains(key)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 浏览器是否能加载
     * @param url
     * @return
     */
    public boolean shouldLoad(String url) {
        boolean result = false;
        // Event URLs load only if they contain a registered key. Other javascript: URLs load and
        // keep the map. Every other URL loads and clears the map, so an event sent after
        // navigating is rejected until keys are registered again.
        if (isEventCall(url)) {
            result = containsBridgeKey(url);
        } else {
            result = true;
            if (!isJavascriptUrl(url)) {
                bridgeObjects.clear();
            }
        }

        return result;
    }

    public Object getBridgeObject(String key) {
        // Returns null for a missing key as well as for a key mapped to null.
        return bridgeObjects.containsKey(key) ? bridgeObjects.get(key) : null;
    }

    /**
     * 浏览器的标识符
     * @return
     */
    public String getKey() {
        // Distinct per instance only to the extent hashCode values differ.
        return "BrowserTab" + this.hashCode();
    }

    /**
     * 设置持有当前浏览器的fragment
     * @param ownerFragment
     */
    public void setOwerFragment(BaseFragment ownerFragment) {
        this.ownerFragment = ownerFragment;
    }

    public BaseFragment getOwnerFragment() {
        return this.ownerFragment;
    }

    public void setBrowserOnScrollListner(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void dispatchJsCall(JSONArray menuArray, String interceptCallbackId) {
        // An owner fragment must be set first. Its state and the callback id are passed to the
        // shared menu handler.
        BaseFragment fragment = this.getOwnerFragment();
        MenuActionHandlers state = fragment.getState();
        MenuActionHandler.getInstance().buildMenuItems(fragment, this, menuArray, state,
                interceptCallbackId);
    }

    public boolean isInterceptBackKey() {
        return interceptBackKey;
    }

    public void setIsInterceptBackKey(boolean isInterceptBackKey) {
        this.interceptBackKey = isInterceptBackKey;
    }

    public void setInterceptCallbackId(String interceptCallbackId) {
        this.interceptCallbackId = interceptCallbackId;
    }

    public String getInterceptCallbackId() {
        return interceptCallbackId;
    }
}
