package unnamed;

import android.os.Bundle;

/**
 * 消息接收者接口
 *
 */
public interface MessageReceiver {
    /**
     * 消息接收器
     *
     * @param messageType 消息类型
     * @param data        数据
     */
    void receive(int messageType, Bundle data);
}
