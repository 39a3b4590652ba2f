/*
 * Message identity record whose equality uses only the chat id and the sequence number, so two
 * equal keys may differ in name, sender or content.
 */
package unnamed;

public class MessageKey {

    private long chatId;
    private String chatName;
    private long seq;
    private String sender;
    private String content;

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        // Because getClass is compared, an instance of a subclass never equals a MessageKey.
        if (other == null || getClass() != other.getClass())
            return false;
        MessageKey that = (MessageKey) other;
        return this.chatId == that.chatId && this.seq == that.seq;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int the way Long.hashCode does and combines the two with 31,
        // matching equals; for example, chatId 1 and seq 2 give 31*1+2 = 33.
        int code = (int) (chatId ^ (chatId >>> 32));
        return 31 * code + (int) (seq ^ (seq >>> 32));
    }

}
