/*
 * Shows a web page whose address is not known in advance but fetched by an auto-login request
 * keyed by a page name from the "upoint_params" extra. onCreateView builds the web view and the
 * error and loading layout, maps the page name to one of five known names and a title, and calls
 * requestUpointUrl. The answer arrives in onRequestFinished. It then either loads the returned
 * address or, when the result says a login is needed, starts a login whose callback repeats the
 * request. Two flags, requestFailed and pageFinished, are set by the request and page callbacks
 * and read by refreshState, which picks the error view, the page or the loading bar. Back presses
 * step through the page's history before the page is left, and that history is cleared once the
 * first load finishes.
 */
package unnamed;

import unnamed.Message3.MessageType;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PrepaidWebFragment extends BaseFragment4 implements View.OnClickListener, RequestManager.RequestListener, SearchCallback,
                         ItemClickCallback
{
    private Button closeButton;

    private TextView titleView;
    /**
     * Set through setPageStarted when a page begins loading.
     */
    private boolean pageStarted = false;
    /**
     * Extra headers for link clicks: onPageFinished replaces them with a Referer for the finished
     * page, and shouldOverrideUrlLoading sends them with each anchor click it loads itself.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private RelativeLayout rootLayout;
    private BrowserTab browser;
    private View errorLayout;
    private View emptyView;
    private ImageView errorIcon;
    private TextView errorText;
    
    /**
     * Read by refreshState, where requestFailed outranks pageFinished; only the retry button
     * clears it.
     */
    private boolean requestFailed = false;
    private boolean pageFinished = false;

    /**
     * The page name sent in the URL request; package-visible so UpointCallback can send it again
     * after a login.
     */
    String upointParams;

    private View toolbar;

    @Override
    protected void registerMessagePump()
    {
        // These four registrations must match the four unregister calls below, type for type.
        super.registerMessagePump();

        messagePump.register(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
        messagePump.register(MessageType.TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE, this);
        messagePump.register(MessageType.WEBVIEW_EVENT_SET_SHARE_INFO, this);
        messagePump.register(MessageType.ACCOUNT_STATUS_CHANGE, this);
    }

    @Override
    protected void unRegisterMessagePump()
    {
        super.unRegisterMessagePump();

        messagePump.unregister(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
        messagePump.unregister(MessageType.TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE, this);
        messagePump.unregister(MessageType.WEBVIEW_EVENT_SET_SHARE_INFO, this);
        messagePump.unregister(MessageType.ACCOUNT_STATUS_CHANGE, this);
    }

    @Override
    public void release()
    {
        // Any exception here, including one from a browser that is still null before onCreateView,
        // is only logged, so super.release still runs.
        try
        {
            // remove and destroy
            ViewGroup parent = (ViewGroup) browser.getParent();
            if (parent != null)
            {
                parent.removeView(browser);
            }

            browser.clearCache(true);
            browser.destroy();
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
        
        super.release();
    }

    /**
     * Back first steps back in the page's history; only then does it leave the page.
     */
    @Override
    public boolean interceptBackPress()
    {
        // True only when the web view has history to go back to; otherwise the press is left to
        // the caller.
        boolean handled = canGoBackWeb();
        if (handled)
        {
            goBackInWebView(browser, false);
        }
        // Once the user has stepped back inside the page, the close button is shown so they can
        // leave without stepping back through every page.
        if (handled && closeButton.getVisibility() == View.GONE)
        {
            closeButton.setVisibility(View.VISIBLE);
        }

        if (!handled)
        {
            StatManager.getInstance().incrementCount("btn_quit`llq``");
        }
        else
        {
            StatManager.getInstance().addStatWithAllValues("btn_backward", "llq", null, null);
        }

        return handled;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            switch (view.getId())
            {
                case R.id.back:
                {
                    closeSubActivity();
                    
                    break;
                }
                // Tapping the title steps back one page and does nothing when there is no history.
                case R.id.title:
                {
                    if (canGoBackWeb())
                    {
                        goBackInWebView(browser, false);
                    }
                    break;
                }
                case R.id.go_back:
                {
                    browser.goForward();
                    break;
                }
                case R.id.btn_retry:
                {
                    // Both flags are cleared before the new request so that refreshState shows the
                    // loading bar, or the error view when the network is unavailable, while the
                    // request runs.
                    requestFailed = false;
                    pageFinished = false;
                    
                    requestUpointUrl(upointParams);
                    refreshState();
                    
                    break;
                }
                case R.id.close_webview:
                {
                    closeSubActivity();
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            Logger.logWarning(e);
        }
    }

    private boolean canGoBackWeb()
    {
        // browser is null until onCreateView has run.
        return browser != null && browser.canGoBack();
    }

    /**
     * Steps the web view back one page, or all the way to its first page.
     */
    private void goBackInWebView(BrowserTab tab, boolean toFirst)
    {
        // Jumps by minus the current index to reach index 0, e.g. at index 3 it calls
        // goBackOrForward(-3); every caller here passes false.
        if (toFirst)
        {
            tab.goBackOrForward(-tab.copyBackForwardList().getCurrentIndex());
        }
        else
        {
            tab.goBack();
        }
    }

    @Override
    public void closeSubActivity()
    {
        FragmentActivity activity = getActivity();
        // Only a BaseSubActivity host is closed; any other host is left as it is.
        if (activity instanceof BaseSubActivity)
        {
            ((BaseSubActivity)activity).goBack();
        }
    }

    public void setPageStarted(boolean pageStarted)
    {
        this.pageStarted = pageStarted;
    }

    @Override
    public void onReceiveMessage(Message3 message)
    {
        switch (message.type)
        {
            case TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE:
            {
                // The payload is the no-image flag, so images load automatically only while it is
                // false.
                Boolean noImage = (Boolean) message.payload;
                browser.getSettings().setLoadsImagesAutomatically(!noImage);
                break;
            }
            default:
                super.onReceiveMessage(message);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView is kept between calls, so the views are built and the request is sent only once
        // per fragment instance.
        if (rootView  == null)
        {
            rootView = inflater.inflate(R.layout.gold_browser, null);

            browser = (BrowserTab) findView(R.id.webview);
            browser.setWebChromeClient(new ProgressChromeClient(findView(R.id.progressbar)));
            browser.setWebViewClient(new PrepaidWebViewClient());
            
            WebSettings settings = browser.getSettings();
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);

            // This sets the starting image mode; the TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE message
            // changes it later.
            boolean noImages = app.getPreferences().getBoolean("pref_no_images", false);
            settings.setLoadsImagesAutomatically(!noImages);
            
            // initViews must run before the title is set below, since it looks up titleView.
            initViews();
            
            rootLayout = (RelativeLayout) findView(R.id.loading_parent);
            errorLayout = rootLayout.findViewById(R.id.loading_params);
            // The retry button and loading bar start hidden; refreshState then shows whichever one
            // fits.
            rootLayout.findViewById(R.id.btn_retry).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.loading_bar).setVisibility(View.GONE);
            errorIcon = (ImageView)errorLayout.findViewById(R.id.error_icon_params);
            errorText = (TextView)errorLayout.findViewById(R.id.content_text_params);
            emptyView = findView(R.id.mainview);
            
            Button refreshButton = (Button)findView(R.id.btn_retry);
            refreshButton.setOnClickListener(this);
            
            // With this false, the first onPageFinished clears the history.
            this.firstLoadDone = false;
            // Both flags are still false here, so this shows the loading bar unless the network is
            // unavailable.
            refreshState();
            
            // init & load content
            Bundle args = getExtras();
            upointParams = args.getString("upoint_params");
            if (!TextUtils.isEmpty(upointParams))
            {
                // Only five page names are kept; any other non-empty name, e.g. "wallet", is
                // replaced by "index", and an empty or missing name also becomes "index".
                if (upointParams.equals("recharge"))
                {
                    titleView.setText(app.getString(R.string.upoint_recharge));
                }
                else if (upointParams.equals("index"))
                {
                    titleView.setText(app.getString(R.string.upoint_index));
                }
                else if (upointParams.equals("coupon"))
                {
                    titleView.setText(app.getString(R.string.upoint_coupon));
                }
                else if (upointParams.equals("detail"))
                {
                    titleView.setText(app.getString(R.string.upoint_detail));
                }
                else if (upointParams.equals("secure"))
                {
                    titleView.setText(app.getString(R.string.upoint_secure));
                }
                else
                {
                    upointParams = "index";
                    titleView.setText(app.getString(R.string.upoint_index));
                }
                
                requestUpointUrl(upointParams);
            }
            else
            {
                upointParams = "index";
                titleView.setText(app.getString(R.string.upoint_index));
                requestUpointUrl(upointParams);
            }

            StatManager.getInstance().addStatWithAllValues("browser", null, null, null);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onSearch()
    {
        // Hands the current page address to JsonUtils.openInBrowser.
        JsonUtils.openInBrowser(browser.getUrl());

        StatManager.getInstance().addStatWithAllValues("btn_browser", "llq", null, null);
    }

    private void initViews()
    {
        toolbar = findView(R.id.title_top);

        titleView = (TextView) findView(R.id.title);

        // back.
        closeButton = (Button) findView(R.id.close_webview);
        closeButton.setOnClickListener(this);
        findView(R.id.back).setOnClickListener(this);
        
        // init buttons.
        state = new MenuActionHandlers();
        // The menu state records "llqms_all" as its statistics key and uses this fragment as its
        // item-click handler, so a menu item click reaches onItemClick.
        StatInfo info = new StatInfo();
        info.a1 = "llqms_all";
        state.statInfo = info;
        state.itemClickHandler = this;
        
        // click hanlder.
        titleView.setOnClickListener(this);
    }

    /**
     * Asynchronous: the result comes back in onRequestFinished or onRequestError. An exception while
     * building or submitting is only logged, and the view state is left as it is.
     */
    void requestUpointUrl(String upointUrl)
    {
        try
        {
            RequestManager manager = app.getRequestManager();
            // The request runs asynchronously; onRequestFinished acts only on request type 13000.
            Request request = ApiRequestFactory.createAutoLoginUrlRequest(upointUrl);
            manager.execute(request, this);
        }
        catch (Exception e)
        {
            Logger.logInfo("SlidMenu#SlidingMenuLogic requestUpointPrepaidUrl cause exception: " + e.toString());
        }
    }

    /**
     * Routes link clicks and tracks page start, finish and error in the fragment's flags.
     */
    class PrepaidWebViewClient extends BrowserWebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            boolean result = false;

            // With no hit-test result, false is returned and the web view loads the URL by itself.
            if (hitTestResult != null)
            {
                int hitTestType = hitTestResult.getType();
                boolean urlHandled = false;
                // When the web view is routing URLs, UrlManager gets the URL first; if it handles
                // it, loading stops here.
                if (BrowserTab.isHandlingUrlDirection(view))
                {
                    urlHandled = UrlManager.handleUrl(url, view.getUrl());
                }

                if (urlHandled)
                {
                    result = true;
                }
                else if (hitTestType == WebView.HitTestResult.SRC_ANCHOR_TYPE)
                {
                    // An anchor click is loaded by the fragment with the Referer header, and
                    // returning true keeps the web view from loading the same URL a second time;
                    // other hit types return false.
                    browser.loadUrlWithParams(url, headers);

                    StatManager.getInstance().addStatWithAllValues("browser", null, null, null);

                    result = true;
                }
            }

            return result;
        }
        
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            
            // Set before refreshState so the page is shown unless the network is unavailable or a
            // request has failed.
            pageFinished = true;
            refreshState();

            // clear history after the first load
            if (!firstLoadDone)
            {
                // Clearing the history after the first load means the back key can't step back to
                // pages loaded before the first one finished.
                firstLoadDone = true;

                view.clearHistory();
            }

            // The headers are rebuilt after each page, so the Referer is always the original URL
            // of the last finished page; when that URL is null, no Referer is sent.
            headers.clear();

            String originalUrl = view.getOriginalUrl();
            if (originalUrl != null)
            {
                headers.put("Referer", originalUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);

            // Reset so a refreshState call before this page finishes shows the loading bar;
            // refreshState itself is not called here.
            pageFinished = false;
            setPageStarted(true);
            
            // On API levels below Honeycomb, URLs are also routed here; the && chain consults
            // UrlManager only on those versions and while the view is routing URLs.
            boolean urlHandled = (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                && BrowserTab.isHandlingUrlDirection(view)
                && UrlManager.handleUrl(url, view.getUrl());

            if (urlHandled)
            {
                view.stopLoading();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.log("H5Page#ForumPage onReceivedError errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
            
            // The flag stays true after this, so a later onPageFinished still leaves the error
            // view up until the retry button clears it.
            requestFailed = true;
            refreshState();
        }
    }

    class ProgressChromeClient extends BrowserChromeClient
    {
        View progressBar;
        private final Pattern titlePattern = Pattern.compile("^([^ _-]*)");

        public ProgressChromeClient(View progressBar)
        {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // The bar is resized only while it is visible, and its width follows progress as a
            // share of the web view's width.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            {
                int width = view.getWidth();
                // Multiplying before dividing keeps the integer result exact to the pixel, e.g.
                // width 1080 at 45 percent gives 486.
                int realWidth = width * newProgress / 100;

                ViewGroup.LayoutParams params = progressBar.getLayoutParams();
                params.width = realWidth;
                progressBar.requestLayout();

                // At 100 percent the widths match and a reset to zero is posted; a view not laid
                // out yet has width 0, which matches at any progress.
                if (realWidth == width)
                {
                    view.post(new ProgressResetRunnable(this));
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
        }
    }
    
    @Override
    public void onRequestFinished(Request request, Bundle resultData)
    {
        switch (request.getRequestType())
        {
            // Only request type 13000 is handled; results of any other type are ignored.
            case 13000:
            {
                // If the fragment no longer has an activity, the result is dropped.
                if (getActivity() != null)
                {
                    handleUpointResult(resultData);
                }
                break;
            }
            default:
                break;
            }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message)
    {
        // Any request error, whatever its type, marks the load as failed.
        requestFailed = true;
        refreshState();
    }
    
    private void handleUpointResult(Bundle resultData)
    {
        // The flags are unchanged here, so this shows the loading bar, or the error view when the
        // network is unavailable, while the page loads.
        refreshState();
        
        if (resultData != null)
        {
            // True means a login is needed before an address can be given.
            boolean needLogin = resultData.getBoolean("result_sid_faild");
            if (!needLogin)
            {
                String uPointUrl = resultData.getString("uPointUrl");
                // A missing or empty address is treated as a failed request.
                if (!TextUtils.isEmpty(uPointUrl))
                {
                    browser.loadFileOrUrl(uPointUrl);
                }
                else
                {
                    requestFailed = true;
                    refreshState();
                }
            }
            else
            {
                // After the login, UpointCallback repeats the request only when the response
                // carries code 1. A null resultData does nothing beyond the refreshState call
                // above.
                LoginInfo info = new LoginInfo(1);
                info.setCustomTitle(app.getString(R.string.prepaid_web_login_message));
                info.setContent("");
                info.setTitle("floatview");

                AccountManager.getInstance().pullLogin(new UpointCallback(this, info));
            }
        }
    }
    
    private void refreshState()
    {
        // The checks run in order: no network, then a failed request, then a finished page, else
        // loading; e.g. requestFailed and pageFinished both true shows the error view.
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE)
        {
            showErrorView();
        }
        else if (requestFailed)
        {
            showErrorView();
        }
        else if (pageFinished)
        {
            browser.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            
            rootLayout.findViewById(R.id.loading_bar).setVisibility(View.GONE);
        }
        else
        {
            browser.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            
            rootLayout.findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
        }
    }
    
    private void showErrorView()
    {
        // These defaults give the generic error, replaced by the no-network icon and text when the
        // network state, read again here, is unavailable.
        int errorLogo = R.drawable.background_default;
        int content = R.string.feed_error_content;
        
        NetworkState state = NetworkUtils2.getNetworkState();
        if (state == NetworkState.UNAVAILABLE)
        {
            errorLogo = R.drawable.loading_no_network;
            content = R.string.feed_no_network_content;
        }
        
        errorIcon.setBackgroundResource(errorLogo);
        errorText.setText(content);
        
        errorLayout.setVisibility(View.VISIBLE);
        browser.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        
        // The retry button is shown only with the error view.
        rootLayout.findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
        rootLayout.findViewById(R.id.loading_bar).setVisibility(View.GONE);
    }

    /**
     * Cleared in onCreateView and set at the first onPageFinished.
     */
    private boolean firstLoadDone;
    
    @Override
    public void onItemClick(TabInfo tab)
    {
        // A menu item click reloads the current page.
        browser.reload();
    }

    @Override
    public String getPageName()
    {
        return "llqms";
    }
}
