/*
 * Holds a reply's message, description and list of chat items; setItems keeps the caller's list
 * reference rather than copying it, so later changes to that list show here.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.List;

public class ChatResponse {
	void setMessage(final MessageInfo message) {
		this.message = message;
	}

	void setDescription(final String description) {
		this.description = description;
	}

	void setItems(final List<ChatItem> items) {
		this.items = items;
	}

	private MessageInfo message;
	private String description;
	private List<ChatItem> items;
}
