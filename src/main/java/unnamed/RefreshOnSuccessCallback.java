/*
 * Refreshes the host page once the result reports stopped, and only while the host is still
 * active; the message and JSON play no part.
 */
package unnamed;

import org.json.JSONObject;

class RefreshOnSuccessCallback extends JsonResultCallback2 {
	RefreshOnSuccessCallback(GameForumFragment host, LoginInfo info) {
		super(info);
		this.host = host;
	}

	@Override
	public void handleResult(boolean stopped, String message, JSONObject json) {
		if (host.isActive() && stopped) {
			host.refreshPage();
		}
	}

	final GameForumFragment host;
}
