/*
 * Holds a chat-page launch's arguments until a preparatory step reports completion. It then calls
 * owner.launchChatPage with those arguments unchanged and ignores the Void result.
 */
package unnamed;

class ConversationSetupCallback implements ResultCallback3<Void> {

    final ImManager owner;
    final ChatTypes.ChatType chatType;
    final long targetId;
    final String text;
    final boolean keepStack;
    final boolean fromNotification;
    final String source;

    /**
     * The targetType parameter is stored as chatType.
     */
    ConversationSetupCallback(ImManager owner, ChatTypes.ChatType targetType,
                              long targetId, String text, boolean keepStack,
                              boolean fromNotification, String source) {
        this.owner = owner;
        this.chatType = targetType;
        this.targetId = targetId;
        this.text = text;
        this.keepStack = keepStack;
        this.fromNotification = fromNotification;
        this.source = source;
    }

    @Override
    public void onResult(Void result) {
        owner.launchChatPage(chatType, targetId, text, keepStack, fromNotification, source);
    }

}
