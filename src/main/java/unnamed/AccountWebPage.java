package unnamed;

import android.view.ViewGroup;

import app.velritia.cn.biz.account.common.webpage.AccountWebView;

/**
 * 用户相关的web页面
 *
 */
public class AccountWebPage extends BaseFragment3
{

    protected AccountWebView webView;

    /**
     * Back goes through WebView history first. It returns false when there is no history, so the
     * caller handles back. webView must be set.
     */
    @Override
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

    @Override
    public void onPackageStateChanged(int status, String pkg, String version, String apkUrl)
    {
        JsBridgeDispatcher.sendPackageStateChanged(webView, status, pkg, version, apkUrl);
    }

    @Override
    public void onPackageStateChanged(int status, String pkg, String version)
    {
        // Without an apk URL, "{}" is sent in its place.
        JsBridgeDispatcher.sendPackageStateChanged(webView, status, pkg, version, "{}");
    }
    @Override
    public void onResourceStateChanged(boolean hasResource)
    {}

    @Override
    public void onConfigChanged(String renringe)
    {
        JsBridgeDispatcher.sendConfigChanged(webView, renringe);
    }

    /**
     * 网络状态变化时更新UA
     */
    @Override
    public void onNetworkStateChanged(NetworkState state)
    {
        // The user agent depends on network state, so it is rebuilt on each change. It is skipped
        // before the view exists or after it is destroyed.
        if (this.webView != null && !webView.isDestroyed() && webView.getSettings() != null)
        {
            String ua = UserAgentHelper.getUserAgent(context);
            webView.getSettings().setUserAgentString(ua);
        }
    }

    @Override
    public void onPageDestroy()
    {
        // The view is detached from its parent before destroy. The isDestroyed check keeps it from
        // being destroyed twice.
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

    @Override
    public void onPageResume()
    {
        updateWebView(this.webView, false);
    }

    @Override
    public void onGiftStateChanged(String giftInfo)
    {
        JsBridgeDispatcher.sendGiftStateChanged(webView, giftInfo);
    }

    @Override
    public void onFollowStateChanged(String followInfo)
    {
        JsBridgeDispatcher.sendFollowStateChanged(webView, followInfo);
    }

    @Override
    public void onPageEvent(String action, String content)
    {
        JsBridgeDispatcher.sendEvent(webView, action, content);
    }

    @Override
    public void onBroadcastEvent(String action, String content)
    {
        // Superclass handling runs before the event is forwarded to the page.
        super.onBroadcastEvent(action, content);
        JsBridgeDispatcher.sendEvent(webView, action, content);
    }
}
