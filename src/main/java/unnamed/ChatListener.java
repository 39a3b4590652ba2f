/*
 * Callback pair that delivers either a chat response or an unsolicited notification to a listener.
 */
package unnamed;

public interface ChatListener {
	void onResponse(ChatResponse response);

	void onNotification(ChatNotification notification);
}
