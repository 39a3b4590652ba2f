/*
 * Routes an Android Intent whose extras name a pull-up target and action. Only two cases act.
 * Viewing a forum thread opens it through ForumNotifyHandler, with a user id and nickname if
 * given. Viewing a remote page turns its JSON parameters into a query string for a redirect page.
 * The class is a lazily created singleton.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PullUpIntentHandler {

	public enum PullUpTarget {
		game_detail, article, gift_detail, gift_list, guild_home, guild_base, guild_gift, forum_home, forum_thread, remote, custom
	}

	public enum PullUpAction {
		view, follow, download, get, subscribe
	}

	private static PullUpIntentHandler instance = null;

	/**
	 * Synchronized so concurrent first callers still share one instance.
	 */
	public synchronized static PullUpIntentHandler getInstance() {
		if (instance == null) {
			instance = new PullUpIntentHandler();
		}
		return instance;
	}

	/**
	 * Malformed pullup_params JSON throws JSONException to the caller, while missing params just
	 * return.
	 */
	public void handleIntent(Intent intent) throws JSONException {
		Bundle extrasBundle = intent.getExtras();
		if (extrasBundle != null && !extrasBundle.isEmpty()) {
			if (extrasBundle != null) {
				String target = extrasBundle.getString("pullup_name");
				String action = extrasBundle.getString("pullup_action");
				//论坛帖子
				if (target != null && target.equals(PullUpTarget.forum_thread.name())) {
					if (PullUpAction.view.name().equals(action)) {
						String params = extrasBundle.getString("pullup_params");
						if (params == null) {
							return;
						}
						JSONObject jsonObject = null;
						jsonObject = new JSONObject(params);
						if (jsonObject.has("tid")) {
							int threadId = jsonObject.getInt("tid");
							if (jsonObject.has("ucId") && jsonObject.has("nickName")) {
								int ucId = jsonObject.getInt("ucId");
								String nickName = jsonObject.getString("nickName");
								ForumNotifyHandler.getInstance().openPostWithUser(threadId, ucId, nickName);
							} else if (jsonObject.has("ucId")) {
								int ucId = jsonObject.getInt("ucId");
								// Without a nickname the user id is also used as the display name,
								// e.g. ucId 42 gives "42".
								ForumNotifyHandler.getInstance().openPostWithUser(threadId, ucId, "" + ucId);
							} else {
								ForumNotifyHandler.getInstance().openThread(threadId);
							}
						}
					}
				} else if (target != null && target.equals(PullUpTarget.remote.name()) && PullUpAction.view.name().equals(action)) {
					String params = extrasBundle.getString("pullup_params");
					if (params == null) {
						return;
					}
					JSONObject jsonObject = new JSONObject(params);
					if (jsonObject.has("pageId")) {
						StringBuffer sb = new StringBuffer();
						Iterator<String> iter = jsonObject.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							// Every key, pageId included, is copied in the JSONObject's iteration
							// order; e.g. {"pageId":3,"x":"a"} becomes pageId=3&x=a& before the
							// trailing ampersand is cut.
							sb.append(key + "=" + jsonObject.get(key) + "&");
						}
						sb.delete(sb.length() - 1, sb.length());
						if (jsonObject != null && sb.length() > 0) {
							String pageUrl = UrlBuilder.buildQueryUrl("/client/pageRedirect", sb.toString());
							PageNavigator.jumpToFragment(1008, pageUrl);
						}
					}
				}
			}
		}

	}

}
