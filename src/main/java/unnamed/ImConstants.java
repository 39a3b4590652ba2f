package unnamed;

/**
 * IM常量，聊天类型见 {@link ChatTypes.ChatType}
 */
public class ImConstants extends ChatTypes {
}
