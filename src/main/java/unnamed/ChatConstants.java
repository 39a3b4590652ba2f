package unnamed;

/**
 * 聊天常量，聊天类型见 {@link ChatTypes.ChatType}
 */
public class ChatConstants extends ChatTypes {
}
