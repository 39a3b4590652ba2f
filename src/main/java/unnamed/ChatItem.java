/*
 * Mutable holder for one chat entry's thirteen string fields, filled only through setters; three
 * setters are public, and the other ten are package-private, so only classes in this package can
 * set those fields.
 */
package unnamed;

public class ChatItem {
	public void setName(final String name) {
		this.name = name;
	}

	public void setRemark(final String remark) {
		this.remark = remark;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
	}

	void setUserId(final String userId) {
		this.userId = userId;
	}

	void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	void setAvatarUrl(final String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	void setContent(final String content) {
		this.content = content;
	}

	void setTime(final String time) {
		this.time = time;
	}

	void setStatus(final String status) {
		this.status = status;
	}

	void setExtra(final String extra) {
		this.extra = extra;
	}

	void setType(final String type) {
		this.type = type;
	}

	void setGroupId(final String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Every field starts as null and keeps whatever its setter last received; no setter checks,
	 * trims or rejects its argument, so null and empty strings are stored as they are.
	 */
	private String userId;
	private String sessionId;
	private String nickname;
	private String avatarUrl;
	private String content;
	private String time;
	private String status;
	private String extra;
	private String type;
	private String groupId;
	private String name;
	private String version;
	private String remark;
}
