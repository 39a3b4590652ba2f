/*
 * Decorates a message with group-member info (nickname, logo, level title and the member object as
 * its tag), then returns the same message to the callback.
 */
package unnamed;

import android.text.TextUtils;

import cn.brivovia.im.biz.model.GroupMemberInfo;
import cn.brivovia.imcore.entity.MessageInfo;

class GroupMemberNicknameCallback implements ResultCallback3<GroupMemberInfo> {

    final ImManager owner;
    final MessageInfo message;
    final ResultCallback3 callback;

    GroupMemberNicknameCallback(ImManager owner, MessageInfo message,
                                ResultCallback3 callback) {
        this.owner = owner;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onResult(GroupMemberInfo result) {
        if (result != null) {
            // An empty or null groupNickname falls back to userName. A null result passes the
            // message on unchanged.
            String nickname = TextUtils.isEmpty(result.groupNickname) ? result.userName : result.groupNickname;
            message.setNickname(nickname);
            message.setLogoUrl(result.logoUrl);
            message.setTitle(result.levelName);
            message.setTag(result);
        }
        if (callback != null) {
            callback.onResult(message);
        }
    }

}
