package unnamed;

/**
 * 未读数类别：IM消息、群通知、新朋友
 */
public enum UnreadType {
    IM_MSG,
    GROUP_MSG,
    NEW_FRIEND
}
