/*
 * Maps raw chat-type integers to enum constants: group 1, single 2, official 3.
 */
package unnamed;

/**
 * 聊天类型相关工具类
 */
public class ChatTypes {

    /**
     * 聊天类型常量
     */
    public enum ChatType {
        GroupChat(1),
        SingleChat(2),
        OfficialChat(3);

        /** 原始类型值 */
        public int value;

        private ChatType(int rawType) {
            this.value = rawType;
        }

        /**
         * Searches the constants one by one. An unknown value such as 0 or 4 falls back to
         * GroupChat.
         */
        public static ChatType fromValue(int value) {
            for (ChatType type : ChatType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return GroupChat; // default to group chat
        }
    }

}
