/*
 * Floating window that shows one of several help pages in a WebView and switches between the page,
 * a loading indicator and an error panel. onShown picks the page from an int in the bundle and
 * appends device details as query parameters. PageViewClient's callbacks set the loadFailed and
 * pageFinished flags and then call refreshState, which uses those flags and the network state to
 * decide what is visible. A tapped link either opens in an external viewer or loads in the same
 * WebView. Back steps through WebView history before closing the window through
 * FloatWindowManager.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FaqWebWindow extends ClickableFloatWindow {
    /**
     * Bundle key whose int value selects the help page in onShown.
     */
    public static String faqMsgKey = "KEY_FAQ_MSG";
    private TextView titleView;
    private WebView webView;
    private View errorContainer;
    private ImageView errorIcon;
    private TextView errorText;
    private View messageView;
    private View errorLayout;

    private boolean started = false;
    /**
     * Set by onPageFinished and cleared by onPageStarted or the refresh button; refreshState reads
     * it.
     */
    private boolean pageFinished = false;
    /**
     * Set by onReceivedError and cleared only by the refresh button, so after a failed load the
     * error panel stays up until the user taps refresh.
     */
    private boolean loadFailed = false;
    /**
     * Device model, API level and screen size are captured once in onCreateAndAttachView and
     * appended to every page URL by buildUrl.
     */
    private String deviceModel = "";
    private int apiLevel = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;

    public FaqWebWindow(WindowContext service, Integer id) {
        super(service, id);
    }

    @Override
    public int onRequestWindowFlags() {
        return WindowFlags.FLAG_STANDARD;
    }

    @Override
    public void onCreateAndAttachView(FrameLayout frame) {
        contentView = (ViewGroup) LayoutInflater.from(holderService).inflate(R.layout.floating_page_faq, frame,
                true);
        titleView = (TextView) contentView.findViewById(R.id.title_bar_text);
        errorContainer = contentView.findViewById(R.id.page_error).findViewById(R.id.inner_error);
        errorIcon = (ImageView) errorContainer.findViewById(R.id.inner_error_icon);
        errorText = (TextView) errorContainer.findViewById(R.id.inner_error_text);
        messageView = contentView.findViewById(R.id.content_text);
        errorLayout = contentView.findViewById(R.id.page_error);
        ((Button) errorLayout.findViewById(R.id.inner_error_refresh)).setOnClickListener(this);

        // The layout's webview element must be a BrowserTab, since it is cast to one.
        webView = (BrowserTab) contentView.findViewById(R.id.webview);
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new TitleChromeClient());

        deviceModel = android.os.Build.MODEL;
        apiLevel = android.os.Build.VERSION.SDK_INT;
        screenWidth = ScreenUtils.getScreenWidth(holderService);
        screenHeight = ScreenUtils.getScreenHeight(holderService);

        Logger.debug("FAQWebWindow# Modle = %s APILevel = %d Width = %d Height = %d",
                deviceModel, apiLevel, screenWidth, screenHeight);
    }

    @Override
    public boolean onShown(WindowEvent event, Bundle data) {
        // Without a bundle nothing is loaded, and the views keep whatever state they had.
        if (data != null) {
            String url = "";
            // Only the values 1, 4, 5 and 6 map to a page. Any other value leaves url empty, so
            // nothing loads, yet the loading indicator below is still shown.
            switch (data.getInt(faqMsgKey)) {
                case 1:
                    url = "http://help.portal.example/tpl/android_new/faq1.html";
                    break;
                case 4:
                    url = "http://help.portal.example/tpl/android_new/faq2.html";
                    break;
                case 5:
                    url = "http://help.portal.example/tpl/android_new/faq4.html";
                    break;
                case 6:
                    url = "http://help.portal.example/tpl/android_new/faq3.html";
                    break;
                default:
                    break;
            }

            // Exceptions from building or loading the URL are logged rather than thrown, so the
            // window still shows.
            try {
                if (!TextUtils.isEmpty(url)) {
                    String finalUrl = buildUrl(url);
                    Logger.debug("FAQWebWindow# loadUrl: %s", finalUrl);
                    webView.loadUrl(finalUrl);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            errorLayout.findViewById(R.id.inner_loading).setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.GONE);
        }
        return super.onShown(event, data);
    }

    /**
     * Appends the captured device details as a query string. For example, model X, API 19 and a
     * 1080x1920 screen give url?modle=X&apiLevel=19&width=1080&height=1920. The input url must not
     * already carry a query, because '?' is always added.
     */
    private String buildUrl(String url) {
        StringBuilder builder = new StringBuilder();
        builder.append(url).append("?modle=").append(deviceModel);
        builder.append("&apiLevel=").append(apiLevel);
        builder.append("&width=").append(screenWidth);
        builder.append("&height=").append(screenHeight);
        return builder.toString();
    }

    /**
     * Fills the title bar from the page title, cut down to the text before the first space,
     * underscore or hyphen. For example, 'Help_Center - FAQ' becomes 'Help'.
     */
    class TitleChromeClient extends BrowserChromeClient {
        private final Pattern titlePattern = Pattern.compile("^([^ _-]*)");

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title != null) {
                Matcher matcher = titlePattern.matcher(title);
                // 'Not Found' is shown in full because the pattern would cut it to 'Not'.
                if ("Not Found".equals(title) || !matcher.find()) {
                    titleView.setText(title);
                } else {
                    titleView.setText(matcher.group(1));
                }
            }
        }
    }

    class PageViewClient extends BrowserWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean res = true;
            WebView.HitTestResult result = view.getHitTestResult();
            if (result == null) {// 重定向交给 WebView 自己加载
                res = false;
            } else {
                String jsonStr = url;
                // Reads the URL's query parameters as JSON. A pageType of browser sends the URL to
                // an external viewer; any other value, or no pageType, loads it in this WebView.
                JSONObject json = JsonUtils.parseQueryParams(jsonStr, true);
                if (null != json && json.has("pageType")) {
                    String pageType = json.optString("pageType");
                    if ("browser".equals(pageType)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        // If no app can open the URL, the exception is logged and nothing else
                        // happens.
                        try {
                            BrivoViaClientApplication.getAppInstance().startActivity(intent);
                        } catch (Exception e) {
                            Logger.warn(e);
                        }
                    } else { // 用当前容器继续加载
                        webView.loadUrl(url);
                    }
                } else { // 用当前容器继续加载
                    webView.loadUrl(url);
                }
            }
            return res;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.debug("H5Page#ForumPage onReceivedError errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
            loadFailed = true;
            refreshState();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Marks the page done before calling refreshState, so the WebView becomes visible
            // unless a recorded error or a lost network takes priority.
            pageFinished = true;
            refreshState();

            // After each finished load, injects a script that disables every select element on the
            // page.
            if (webView != null) {
                Logger.debug("=========onPageFinished");
                webView.loadUrl("javascript:var selects = document.getElementsByTagName('select');" +
                        "            for (var i = 0; i < selects.length; i++) {" +
                        "                var select = selects[i];" +
                        "                select.setAttribute('disabled', 'disabled'); }");
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new load puts the window back into the loading state.
            pageFinished = false;
            refreshState();
            boolean isStopLoadBeforeStart = false;
            // Below Honeycomb, a BrowserTab that starts loading the same URL it already shows
            // stops that load at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && BrowserTab.isBrowserTab(view)
                    && UrlManager.isSameUrl(url, view.getUrl())) {
                isStopLoadBeforeStart = true;
            }

            if (isStopLoadBeforeStart) {
                view.stopLoading();
            }

        }

    }

    /**
     * Decides visibility in priority order: no network first, then a recorded load error, then a
     * finished page, and otherwise the loading indicator with the WebView hidden.
     */
    private void refreshState() {
        NetworkState ns = NetworkUtils2.getNetworkState();
        if (ns == NetworkState.UNAVAILABLE) {
            // 无网络
            showErrorState();
        } else {
            // 先检查有没有内错错误
            if (loadFailed) {
                showErrorState();
            } else if (pageFinished) {
                webView.setVisibility(View.VISIBLE);
                errorContainer.setVisibility(View.GONE);
                errorLayout.findViewById(R.id.inner_loading).setVisibility(View.GONE);
            } else {
                webView.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
                errorLayout.findViewById(R.id.inner_loading).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the error panel and its refresh button, choosing the no-network or the load-error
     * image and text by checking the network state again. It hides the WebView, the message text
     * and the loading indicator.
     */
    private void showErrorState() {
        int draw;
        int text;
        NetworkState ns = NetworkUtils2.getNetworkState();
        if (ns == NetworkState.UNAVAILABLE) {
            draw = R.drawable.pic_nonetwork;
            text = R.string.hint_page_no_net;
        } else {
            draw = R.drawable.pic_loaderror;
            text = R.string.hint_page_load_error;
        }
        errorIcon.setBackgroundResource(draw);
        errorText.setText(text);

        errorContainer.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        errorLayout.findViewById(R.id.inner_error_refresh).setVisibility(View.VISIBLE);
        errorLayout.findViewById(R.id.inner_loading).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                goBackOrClose();
                break;
            case R.id.inner_error_refresh:
                // Clearing both flags before the reload makes refreshState show the loading
                // indicator until the new page reports back.
                loadFailed = pageFinished = false;
                refreshState();
                webView.reload();
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onBackKeyPressed() {
        super.onBackKeyPressed();
        goBackOrClose();
    }

    /**
     * While WebView history exists, goes back one page and refocuses this window; otherwise closes
     * the window and reopens the previous one from FloatWindowManager's stack.
     */
    private void goBackOrClose() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            getWindowManager().getWindow(windowId).setFocused(true);
        } else {
            // 关闭当前窗口并返回上一个窗口
            FloatWindowManager.getInstance().closeWindowWithBackStack(holderService, FaqWebWindow.this.getClass());
        }
    }

}
