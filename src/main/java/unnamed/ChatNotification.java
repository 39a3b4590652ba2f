/*
 * Mutable holder for a chat notification: an imcore message plus nine string fields for the
 * sender, receiver, text, link, image and source. Only the three source setters are public; the
 * other seven are package-private, and every setter stores its argument unchecked.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

public class ChatNotification {
	public void setSourceId(final String sourceId) {
		this.sourceId = sourceId;
	}

	public void setSourceName(final String sourceName) {
		this.sourceName = sourceName;
	}

	public void setSourceType(final String sourceType) {
		this.sourceType = sourceType;
	}

	void setMessage(final MessageInfo message) {
		this.message = message;
	}

	void setFromName(final String fromName) {
		this.fromName = fromName;
	}

	void setToName(final String toName) {
		this.toName = toName;
	}

	void setBody(final String body) {
		this.body = body;
	}

	void setTitle(final String title) {
		this.title = title;
	}

	void setLink(final String link) {
		this.link = link;
	}

	void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	private MessageInfo message;
	private String fromName;
	private String toName;
	private String body;
	private String title;
	private String link;
	private String imageUrl;
	private String sourceId;
	private String sourceName;
	private String sourceType;
}
