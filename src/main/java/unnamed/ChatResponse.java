package unnamed;

import java.util.List;

public class ChatResponse {
	void setMessage(final ImMessage message) {
		this.message = message;
	}

	void setDescription(final String description) {
		this.description = description;
	}

	void setItems(final List<ChatItem> items) {
		this.items = items;
	}

	private ImMessage message;
	private String description;
	private List<ChatItem> items;
}
