/*
 * Callback reporting a conversation event by business type, target id and message flags.
 */
package unnamed;

public interface ConversationEventListener {
    void onEvent(int bizType, long targetId, int msgFlags);
}
