package unnamed;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.imcore.entity.MessageInfo;

/**
 * Singleton, so lastTimestamp is shared by every caller until reset() sets it back to 0.
 */
public class ChatTimeHelper {

    private static ChatTimeHelper instance = null;

    private long lastTimestamp;

    public static ChatTimeHelper getInstance() {
        if (instance == null) {
            instance = new ChatTimeHelper();
        }
        return instance;
    }

    private ChatTimeHelper() {

    }

    /**
     * Create a time message before specific message.
     *
     * @param messageInfo The message.
     * @return The time message.
     */
    public ChatMessage createTimeMessage(MessageInfo messageInfo) {
        // Stays null when messageInfo is null, its timestamp is not positive, or it falls within
        // the gap.
        ChatMessage message = null;

        if (messageInfo != null && messageInfo.getTimestamp() > 0) {
            // Example: last stamp 1,000,000 ms; 1,180,001 differs by 180,001, not more, so no time
            // message; 1,180,002 gets one. Math.abs makes earlier messages count too.
            if (lastTimestamp == 0
                    || Math.abs(messageInfo.getTimestamp() - lastTimestamp) > 3 * 60 * 1000 + 1) {
                // more than three minutes
                // before this message, add a time message.
                lastTimestamp = messageInfo.getTimestamp();

                message = new ChatMessage();
                message.setTimestamp(lastTimestamp);
                message.setOwner(true);
                // time message content type
                message.setContentType(6);
            }
        }

        return message;
    }

    public void reset() {
        lastTimestamp = 0;
    }
}
