/*
 * Decorates an incoming group-chat message with the sender's member info, records it under the tag
 * "ql", and lets preprocessing continue.
 */
package unnamed;

import android.text.TextUtils;

import cn.brivovia.im.biz.model.GroupMemberInfo;
import cn.brivovia.imcore.entity.MessageInfo;

class GroupMemberConversationUpdater implements ResultCallback3<GroupMemberInfo> {

    final MessagePreprocessor.PreprocessCallback callback;
    final ImManager.GroupChatMessageHandler handler;
    final MessageInfo message;

    GroupMemberConversationUpdater(ImManager.GroupChatMessageHandler handler,
                                   MessageInfo message, MessagePreprocessor.PreprocessCallback b) {
        this.handler = handler;
        this.message = message;
        this.callback = b;
    }

    @Override
    public void onResult(GroupMemberInfo result) {
        if (result != null) {
            // The group nickname wins unless it is null or empty; in that case the account's
            // userName is used.
            String nickname = TextUtils.isEmpty(result.groupNickname) ? result.userName : result.groupNickname;
            message.setNickname(nickname);
            message.setLogoUrl(result.logoUrl);
            message.setTitle(result.levelName);
            message.setTag(result);
        }
        handler.owner.trackReceivedMessage("ql", message);
        callback.onProcessed();
    }

}
