/*
 * Once the result reports stopped and the host is active, the host's content is reloaded; the
 * message and JSON are not consulted.
 */
package unnamed;

import org.json.JSONObject;

class SubscribeReloadCallback extends JsonResultCallback2 {
	SubscribeReloadCallback(GameForumFragment host, LoginInfo info) {
		super(info);
		this.host = host;
	}

	@Override
	public void handleResult(boolean stopped, String message, JSONObject json) {
		if (host.isActive() && stopped) {
			host.reloadContent();
		}
	}

	final GameForumFragment host;
}
