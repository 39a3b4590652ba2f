/*
 * Holds a stranger's request as parsed from JSON, with the profile fields kept in a BaseUserInfo.
 * It converts the request into the two records that are stored: a StrangerInfo marked unread and a
 * FriendMessage from that user.
 */
package unnamed;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import org.json.JSONObject;

public class StrangerDraft {

	private BaseUserInfo userInfo;
	private String msg;
	private String origin;

	public StrangerDraft() {
		userInfo = new BaseUserInfo();
	}

	/**
	 * Any missing key falls back to 0 or an empty string through the opt getters.
	 */
	public StrangerDraft(JSONObject data) {
		userInfo = new BaseUserInfo();
		userInfo.setUcid(data.optLong("ucid"));
		userInfo.setName(data.optString("name"));
		userInfo.setLogoUrl(data.optString("logoUrl"));
		msg = data.optString("msg");
		origin = data.optString("origin");
	}

	public StrangerInfo toStrangerInfo() {
		StrangerInfo stranger = new StrangerInfo();
		stranger.setName(getName());
		stranger.setLogoUrl(getLogoUrl());
		stranger.setUcid(getUcid());
		stranger.setOrigin(origin);
		stranger.setReaded(StrangerInfo.FALSE);
		return stranger;
	}

	/**
	 * Sets only fromId, the text and the current time in milliseconds, leaving toId and id at 0.
	 */
	public FriendMessage toFriendMessage() {
		FriendMessage message = new FriendMessage();
		message.fromId = getUcid();
		message.msg = msg;
		message.timestamp = System.currentTimeMillis();
		return message;
	}

	public String getName() {
		return userInfo.getName();
	}

	public long getUcid() {
		return userInfo.getUcid();
	}

	public String getLogoUrl() {
		return userInfo.getLogoUrl();
	}
}
