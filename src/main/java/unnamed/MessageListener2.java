package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

/**
 * 消息监听器。
 *
 */
public interface MessageListener2 {

    /**
     * 有新消息收到时，会回调此方法。
     * 此方法不保证在UI线程执行，客户端如需处理UI情况，需要注意线程切换。系统提供了ThreadUtil.postToMainThread()处理线程切换。
     *
     * @param msg 消息实体
     */
    void onMessageReceived(MessageInfo msg);

    /**
     * 有消息发件成功时，会回调此方法。
     * 此方法不保证在UI线程执行，客户端如需处理UI情况，需要注意线程切换。系统提供了ThreadUtil.postToMainThread()处理线程切换。
     *
     * @param msg 消息实体
     */
    void onMessageSent(MessageInfo msg);
}
