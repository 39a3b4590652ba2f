/*
 * Web-view client that passes every link the page tries to open to JsonUtils.switchToPage under
 * the name forum. It returns true, so the web view itself never navigates.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

class ForumWebViewClient extends WebViewClient {
	ForumWebViewClient(GameForumFragment host) {
		super();
		this.host = host;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		JsonUtils.switchToPage("forum", (JSONObject) null, url);
		return true;
	}

	final GameForumFragment host;
}
