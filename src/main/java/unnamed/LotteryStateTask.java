/*
 * Runnable that waits for MainActivity to be running, then posts a LOTTERY_STATE event carrying
 * params, the argument 3 and the WebView.
 */
package unnamed;

import android.os.SystemClock;
import android.webkit.WebView;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONObject;

public final class LotteryStateTask implements Runnable {

	final JSONObject params;
	final WebView webView;

	public LotteryStateTask(JSONObject params, WebView webView) {
		this.params = params;
		this.webView = webView;
	}

	@Override
	public void run() {
		// wait until the main activity is up
		while (!MainActivity.isRunning) {
			// The loop sleeps the running thread in 50 ms steps, so run does not return until the
			// flag is true.
			SystemClock.sleep(50);
		}
		BrivoViaClientApplication.getAppInstance().getEventBus().sendMessageWithExtra(Message3.MessageType.LOTTERY_STATE, this.params,
			3, this.webView);
	}
}
