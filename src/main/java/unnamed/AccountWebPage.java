/*
 * A fragment whose whole view is an AccountWebView, built once in onCreateView and loaded with the
 * URL or file from its FragmentArgs. Each host callback (package, config, gift, follow, page and
 * broadcast events, resume) forwards its values through JsBridgeDispatcher into the page. The back
 * key walks the web history first, and onPageDestroy detaches and destroys the view. Every
 * forwarding method reads webView, so onCreateView must have run before any of them.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velritia.cn.biz.account.common.FragmentArgs;
import app.velritia.cn.biz.account.common.webpage.AccountWebView;

/**
 * 用户相关的web页面
 *
 */
public class AccountWebPage extends BaseFragment3
{

    /**
     * Null until the first onCreateView, which assigns it together with rootView.
     */
    protected AccountWebView webView;

    /**
     * The page is its web view, which loads the URL the opener passes as the data of its
     * FragmentArgs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built only while rootView is null, so a later call reuses the same web view
        // and does not reload the URL.
        if (rootView == null)
        {
            webView = new AccountWebView(getActivity());
            webView.setOwerFragment(this);
            rootView = webView;
            Bundle args = getExtras();
            // Without extras or an "args" entry the view is created but loads nothing.
            if (args != null && args.containsKey("args"))
            {
                webView.loadFileOrUrl(((FragmentArgs) args.getParcelable("args")).data);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns true after stepping back one page in the web history, and false when there is none
     * so the caller can handle the back key itself.
     */
    public boolean handleBackPressed()
    {
        boolean used = false;
        if (webView.canGoBack())
        {
            webView.goBack();
            used = true;
        }
        return used;
    }

    public void onPackageStateChanged(int status, String pkg, String version, String apkUrl)
    {
        JsBridgeDispatcher.sendPackageStateChanged(webView, status, pkg, version, apkUrl);
    }

    public void onPackageStateChanged(int status, String pkg, String version)
    {
        // With no APK URL given, "{}" is passed in its place.
        JsBridgeDispatcher.sendPackageStateChanged(webView, status, pkg, version, "{}");
    }
    public void onResourceStateChanged(boolean hasResource)
    {}

    public void onConfigChanged(String state)
    {
        JsBridgeDispatcher.sendConfigChanged(webView, state);
    }

    /**
     * 网络状态变化时更新UA
     */
    public void onNetworkStateChanged(NetworkState state)
    {
        // Skips the update when the view is missing, already destroyed or has no settings, and
        // otherwise rebuilds the user agent from the current activity.
        if (this.webView != null && !webView.isDestroyed() && webView.getSettings() != null)
        {
            String ua = UserAgentHelper.getUserAgent(getActivity());
            webView.getSettings().setUserAgentString(ua);
        }
    }

    public void onPageDestroy()
    {
        // The isDestroyed check keeps a second call from destroying the view twice, and the view
        // leaves its parent before destroy() runs.
        if (this.webView != null && !webView.isDestroyed())
        {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null)
            {
                parent.removeView(webView);
            }
            // 释放WebView
            webView.destroy();
        }

    }

    public void onPageResume()
    {
        // Only true is sent from this class, so the page is told of visibility on resume alone.
        JsBridgeDispatcher.sendWebViewVisibleChanged(this.webView, true);
    }

    public void onGiftStateChanged(String giftInfo)
    {
        JsBridgeDispatcher.sendGiftStateChanged(webView, giftInfo);
    }

    public void onFollowStateChanged(String followInfo)
    {
        JsBridgeDispatcher.sendFollowStateChanged(webView, followInfo);
    }

    public void onPageEvent(String action, String content)
    {
        JsBridgeDispatcher.sendEvent(webView, action, content);
    }

    /**
     * Broadcast events go out through the same sendEvent call as page events, so the page cannot
     * tell them apart.
     */
    public void onBroadcastEvent(String action, String content)
    {
        JsBridgeDispatcher.sendEvent(webView, action, content);
    }
}
