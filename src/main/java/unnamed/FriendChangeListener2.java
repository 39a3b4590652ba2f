package unnamed;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;

/**
 * 好友资料更新监听
 */
public interface FriendChangeListener2 {
    /**
     * @param oldUserInfo 更新前缓存的资料，可能为null
     */
    void onFriendChanged(BaseUserInfo oldUserInfo);
}
