/*
 * A BrowserTab variant for account pages that repeats the parent's setup, loading and
 * scroll-bottom logic using its own private state: URL mapper, content height, threshold,
 * destroyed flag and reloading flag. Each load method drops null URLs and calls made after
 * destroy, and maps file URLs through the app's URL mapper. A few fixed URLs make the owner
 * fragment go back instead of loading. Its overrides call into BrowserTab, so the parent's own
 * guards, load filter and bottom detection also run.
 */
package app.velritia.cn.biz.account.common.webpage;

import app.velritia.cn.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.util.Map;

import unnamed.AppInfoUtil;
import unnamed.Logger;
import unnamed.JsBridgeDispatcher;
import unnamed.LongClickBlocker;
import unnamed.BrowserChromeClient;
import unnamed.BrowserWebViewClient;
import unnamed.UrlRewriter;

public class AccountWebView extends BrowserTab {

	/**
	 * One shared listener instance is installed on every view by initWebView, together with
	 * setLongClickable(false).
	 */
	private static final OnLongClickListener longClickListener2 = new LongClickBlocker();

	/**
	 * Scaled content height at which the last bottom event was sent. It is reset to 0 on each new
	 * load, reload or threshold change so the event can fire again.
	 */
	private float lastContentHeight2;

	private UrlRewriter fileResolver2;

	/**
	 * Has no initializer, so it is 0 until setHitPageBottomThreshold runs. The parent keeps a
	 * separate threshold that starts at 300.
	 */
	private int hitBottomThreshold2;

	private boolean destroyed = false;
	private boolean reloading;

	/**
	 * 是否处理url方向
	 */
	private boolean shouldHandleUrlDirection = true;

	public AccountWebView(Context context) {
		this(context, true);
	}

	public AccountWebView(Context context, boolean initWebClient) {
		// The parent constructor already calls the overridable initWebView, so this class's
		// version runs inside super(). fileResolver2 keeps the value set there because it has no
		// field initializer.
		super(context);
		if (initWebClient) {
			initWebView(BrowserWebViewClient.getInstance(),
					BrowserChromeClient.getInstance());
		}
	}

	public AccountWebView(Context context, WebViewClient webViewClient,
			WebChromeClient webChromeClient) {
		super(context);
		initWebView(webViewClient, webChromeClient);
	}

	public AccountWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(BrowserWebViewClient.getInstance(),
				BrowserChromeClient.getInstance());
	}

	public AccountWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView(BrowserWebViewClient.getInstance(),
				BrowserChromeClient.getInstance());
	}

	@Override
	public boolean getShouldHandleUrlDirection() {
		return shouldHandleUrlDirection;
	}

	/**
	 * 设置url指令
	 * 
	 * @param should
	 */
	@Override
	public void setShouldHandleUrlDirection(boolean should) {
		shouldHandleUrlDirection = should;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initWebView(WebViewClient client, WebChromeClient chromeClient) {
		fileResolver2 = BrivoViaClientApplication.getAppInstance().getUrlMapper();

		setBackgroundColor(getResources().getColor(R.color.page_background));

		setWebViewClient(client);
		setWebChromeClient(chromeClient);

		AppInfoUtil.setupWebView(this);

		setSoundEffectsEnabled(false);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			removeJavascriptInterface("searchBoxJavaBridge_");
		}

		setLongClickable(false);
		setOnLongClickListener(longClickListener2);
	}

	@Override
	public void loadUrl(String url) {
		if (destroyed || url == null) {
			return;
		}

		try {
			super.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadUrlWithParams(String url, Map<String, String> extraHeaders) {
		if (destroyed || url == null) {
			return;
		}

		lastContentHeight2 = 0;
		Logger.debug("Account# AccountWebView loadUrlExt: %s, %s", url, extraHeaders);
		// These URLs are never loaded; the owner fragment goes back instead. setOwerFragment must
		// therefore have been called before such a URL arrives.
		if (url.equals("ext:cs:setting") || url.equals("http://www.9game.cn/")
				|| url.equals("http://9game.cn/")) {
			this.getOwnerFragment().goBack();
			return;
		}
		if (url.startsWith("file")) {
			if (this.fileResolver2 == null) {
				this.fileResolver2 = BrivoViaClientApplication.getAppInstance().getUrlMapper();
			}
			// Any URL starting with "file" is swapped for the mapper's result. The mapper is
			// re-fetched from the application if it is still unset.
			url = this.fileResolver2.mapUrl(url);
		}
		try {
			Logger.debug("Account# AccountWebView loadUrl1: %s, %s", url, extraHeaders);
			super.loadUrl(url, extraHeaders);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadFileOrUrl(String url) {
		if (destroyed || url == null) {
			return;
		}

		// 加载新地址时归0
		lastContentHeight2 = 0;
		if (url.startsWith("file")) {
			if (this.fileResolver2 == null) {
				this.fileResolver2 = BrivoViaClientApplication.getAppInstance().getUrlMapper();
			}
			url = this.fileResolver2.mapUrl(url);
		}
		try {
			Logger.debug("Account# loadUrl2: " + url);
			// Goes through this class's loadUrl, so the destroyed check and the parent's load
			// filter apply again.
			loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		try {
			super.onScrollChanged(l, t, oldl, oldt);
			// 低于某高度触发加载下一页
			float contentHeight = this.getContentHeight() * this.getScale();
			// For example, with threshold 0, content 1000 at scale 2.0 gives 2000. At scrollY 1500
			// and height 500 that reaches 2000, so the event is sent once, and it is not sent
			// again until the content height changes.
			if (this.lastContentHeight2 != contentHeight
					&& contentHeight <= this.getScrollY() + this.getHeight()
							+ hitBottomThreshold2) {
				// 本次获取的页面高先设置为最后页面高
				// 目的:当请求返回前多次进入此链接，只发送一次
				// 但reload页面不应该触发自动加载
				if (!this.reloading) {
					JsBridgeDispatcher.sendPageScrollBottom(this);
					this.lastContentHeight2 = contentHeight;
				} else {
					// After a reload, the first qualifying scroll only clears the flag and records
					// no height, so the next qualifying scroll sends the event.
					this.reloading = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reload() {
		lastContentHeight2 = 0;
		this.reloading = true;
		try {
			super.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setHitPageBottomThreshold(int height) {
		lastContentHeight2 = 0;
		// Stored as given, with no fallback for zero or negative values. Only this class's
		// threshold changes; the parent's stays as it was.
		hitBottomThreshold2 = height;
	}

	@Override
	public void destroy() {
		// Parent teardown runs while this flag is still false, so a load it issues passes this
		// class's guard. After this line, every load here returns early.
		super.destroy();
		destroyed = true;
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			// An exception from the parent is printed and the event is reported as unhandled.
			result = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
