/*
 * Owns the local NanoHTTPD server that takes pull-up requests on port 9998, and holds the short
 * query keys ac, gi and ch that LocalHttpServer reads.
 */
package unnamed;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

public class SocketService {

	private Context context;
	public static String actionKey = "ac";
	public static String gameIdKey = "gi";
	public static String channelKey = "ch";


	private NanoHTTPD mNanoHTTPD;

	public SocketService(Context context) {
		this.context = context;
	}

	public void startService() {
		Logger.info("%s SocketService onCreate", "PullUp#");
		mNanoHTTPD = new LocalHttpServer(this, 9998);
		// A failed start is only logged, and mNanoHTTPD stays assigned.
		try {
			mNanoHTTPD.start();
		} catch (IOException e) {
			Logger.error("%s SocketService mNanoHTTPD start error : %s", "PullUp#", e);
		}
	}

	public void stopService() {
		Logger.info("%s SocketService onDestroy", "PullUp#");
		// Call only after startService, the one place mNanoHTTPD is assigned.
		mNanoHTTPD.stop();
	}

}
