package unnamed;

/**
 * 好友请求与验证消息变化监听
 */
public interface FriendChangeListener {
    /**
     * @param type    FriendCache.EVENT_*
     * @param message 相关的验证消息，可能为null
     */
    void onFriendChanged(int type, FriendMessage message);
}
