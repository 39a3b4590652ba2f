/*
 * Handles link clicks, load timing, load errors and the Enter key for web views. onPageStarted
 * stamps pageStartTime, and onPageFinished records the elapsed time when the loadWebPage switch is
 * on, then clears the stamp. onReceivedError also clears it, so a failed load is not timed. The
 * error fields track repeated failures of one URL to limit retries, and all these fields are
 * shared by every view using one instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

public class BrowserWebViewClient extends WebViewClient {

	private static BrowserWebViewClient instance;
	
	public static BrowserWebViewClient getInstance() {
		if (instance == null) {
			instance = new BrowserWebViewClient();
		}
		return instance;
	}

	/**
	 * Protected so subclasses such as RoutingWebViewClient can extend it.
	 */
	protected BrowserWebViewClient() {}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		((BrowserTab)view).loadFileOrUrl(url);
		
		// Every link goes through BrowserTab.loadFileOrUrl, so the view must be a BrowserTab; true
		// stops WebView loading it itself.
		return true;
	}


	private long pageStartTime;
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		super.onPageStarted(view, url, favicon);
		
		pageStartTime = SystemClock.elapsedRealtime();
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		
		super.onPageFinished(view, url);
		
		// A zero stamp means no start was seen or an error cleared it, so nothing is recorded.
		if (view instanceof BrowserTab && 
			pageStartTime != 0 && 
			FeatureSwitch.getInstance().isEnabled("loadWebPage")) {

			BrowserTab tab = (BrowserTab) view;
			BaseFragment fragment = tab.getOwnerFragment();
			int position = fragment != null ? fragment.getPosition() : 0;
			// Example: started at 5000 ms, finished at 5750 ms, gives costTime 750.
			long costTime = (int)(SystemClock.elapsedRealtime() - pageStartTime);
			FeatureSwitch.getInstance().record(NetEventBuilder.loadWebPage(position, (int)costTime, url));
		}
		
		pageStartTime = 0;
	}

	private BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();



	private String lastErrorUrl = null;
	private long lastErrorTime;
	private int errorCount = 0;

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

		// count repeated failures of the same url within one second
		if (lastErrorUrl != null && lastErrorUrl.equals(failingUrl)) {
			
			// lastErrorTime is set only when a retry runs, so six quick failures stop retries
			// until one comes over a second later and resets the count.
			if (System.currentTimeMillis() - lastErrorTime < 1000) {
				errorCount++;
			} else {
				errorCount = 0;
			}
			
		} else {
			lastErrorUrl = failingUrl;
			errorCount = 0;
		}
		
		if (errorCount < 6) {
			
			lastErrorTime = System.currentTimeMillis();
			
			// Example: "a.html#x" loads "a.html" now and "a.html#x" 400 ms later.
			if (failingUrl != null && failingUrl.contains("#")) {
				
				String firstUrl = failingUrl.split("#")[0];
				view.loadUrl(firstUrl);
				
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.loadUrl(failingUrl);
					}
				}, 400);
			}
			
			pageStartTime = 0;
		}
	}
	
	
	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		
		if (view instanceof BrowserTab) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// Tells the page Enter was pressed, then hides the soft keyboard.
				JsBridgeDispatcher.sendEvent((BrowserTab)view, "keyboard_enter", null);
				JsonUtils2.hideSoftInput(view.getContext(), view.getWindowToken());
			}
		}
		
		super.onUnhandledKeyEvent(view, event);
	}
}
