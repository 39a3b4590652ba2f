/*
 * Calls the host's handleRequestSuccess when the result has stopped, the host is active, and the
 * JSON is either absent or has a code of 1. A missing code reads as -1, and then nothing happens.
 */
package unnamed;

import org.json.JSONObject;

class ResponseCodeCallback extends LoginCallback3 {
	ResponseCodeCallback(GameForumFragment host, LoginInfo info) {
		super(info);
		this.host = host;
	}

	@Override
	public void dispatchResult(
			boolean stopped, String message, JSONObject json) {
		if (host.isActive() && stopped) {
			if (json != null) {
				int code = JsonUtils2.getInt(json, "code", -1);
				if (code == 1) {
					host.handleRequestSuccess();
				}
			} else {
				host.handleRequestSuccess();
			}
		}
	}

	final GameForumFragment host;
}
