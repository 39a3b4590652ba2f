/*
 * Reloads the host's content when the result has stopped and the host is still active, whatever
 * the message or JSON contain.
 */
package unnamed;

import org.json.JSONObject;

class ReloadOnSuccessCallback extends JsonResultCallback2 {
	ReloadOnSuccessCallback(GameForumFragment host, LoginInfo info) {
		super(info);
		this.host = host;
	}

	@Override
	public void handleResult(boolean stopped, String message, JSONObject json) {
		if (stopped && host.isActive()) {
			host.reloadContent();
		}
	}

	final GameForumFragment host;
}
