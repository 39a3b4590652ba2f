/*
 * Connects a WebView's console, prompt and alert callbacks to app code. Console messages go to
 * Logger, and a JS prompt() acts as a call channel: its message goes to
 * JsBridgeDispatcher.callFromJs and the return value becomes prompt()'s result. Alerts appear as
 * app toasts, and one lazily created instance is shared.
 */
package unnamed;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;

public class BrowserChromeClient extends WebChromeClient {

	private static BrowserChromeClient instance;
	
	public static BrowserChromeClient getInstance() {
		if (instance == null) {
			instance = new BrowserChromeClient();
		}
		return instance;
	}
	
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		
		Logger.log(consoleMessage);
		
		// Returning true marks the message handled, so WebView skips its own logging.
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		
		result.confirm(JsBridgeDispatcher.callFromJs(view, message));
		
		return true;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {

		BrivoViaClientApplication.getAppInstance().showAnimationsToast(message, null, 0, Toast.LENGTH_SHORT);
		
		// Confirming releases the waiting alert() call; returning true suppresses the default
		// dialog.
		result.confirm();
		
		return true;
	}



}
