/*
 * Decides where a requested URL opens instead of always loading it in the tab. File URLs are
 * rewritten first through the app's URL mapper. Checks then run in order and the first match wins:
 * the same URL as the current page reloads in place, and listed substrings open screens through
 * Navigator. Http URLs go first to UrlManager, then load in place when target=self or open a web
 * screen. Anything left opens a generic page. Example: an http URL containing "game_detail" goes
 * to 1006, never to the http branch.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

public class RoutingWebViewClient extends BrowserWebViewClient {

	private UrlRewriter urlRewriter = BrivoViaClientApplication.getAppInstance().getUrlMapper();
	private BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
	    if (url.startsWith("file")) {
	    	
	    	url = urlRewriter.mapUrl(url);
	    }
	    
		// Compared after mapping, so a file URL matches its rewritten form.
		if (view != null && view.getUrl() != null && view.getUrl().equals(url)) {
		
			view.loadUrl(url);
			
		} else if (url.contains("game_detail")) {
			
			Navigator.navigate(application, 1006, "url", url);
			
		} else if (url.contains("category_detail")) {
			
			Navigator.navigate(application, 1013, "url", url);
			
		} else if (url.contains("collection_crack")) {
			
			Navigator.navigate(application, 1022, "url", url);
			
		} else if (url.startsWith("http")) {
			// UrlManager is asked only for BrowserTab views.
			boolean handle = (view instanceof BrowserTab) && UrlManager.handleUrl(url, view.getUrl());
			
			if (!handle) {
				// The target query parameter "self" keeps the page in this view when one exists.
				if (StringUtils.equals("self", JsonUtils2.getString(JsonUtils.parseQueryParams(url, true), "target")) && view != null) {
					view.loadUrl(url);
				} else {
					Navigator.navigate(application, 1008, "url", url);
				}
			}
		} else if (url.contains("game_article")) {
			Navigator.navigate(application, 1024, "url", url);
			
		} else if (url.contains("game_event")) {
			Navigator.navigate(application, 1027, "url", url);
			
		} else {
			
			Navigator.navigate(application, 1007, "url", url);
			// Records WebPageFragment as the page the navigation came from.
			BrivoViaClientApplication.getAppInstance().setFromWhichPage(WebPageFragment.class.getName());
		}

		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		// Only below Honeycomb: if UrlManager handles the URL, the load just begun is stopped.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && 
			(view instanceof BrowserTab) && 
			UrlManager.handleUrl(url, view.getUrl())) {
			
			view.stopLoading();
		}
	}

}
