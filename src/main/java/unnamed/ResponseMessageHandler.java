/*
 * Android Handler that passes every message it receives to the wrapped AsyncHttpResponseHandler,
 * on the thread whose Looper was current when it was created.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import org.android.agoo.net.async.AsyncHttpResponseHandler;

public class ResponseMessageHandler extends Handler {
	final AsyncHttpResponseHandler responseHandler;

	public ResponseMessageHandler(AsyncHttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public final void handleMessage(Message message) {
		this.responseHandler.a(message);
	}
}
