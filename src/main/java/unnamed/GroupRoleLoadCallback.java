/*
 * Applies a role badge once group info has loaded. The label is drawn only if the group still
 * matches the message's target and the badge view's tag is this very ChatMessage object, so a view
 * recycled for another message is left alone. An empty label hides the badge.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupMemberInfo;

final class GroupRoleLoadCallback implements ResultCallback3<BaseGroupInfo> {


    final ChatMessage message;
    final TextView view;
    final Context context;
    final GroupMemberInfo info;


    GroupRoleLoadCallback(ChatMessage message, TextView view, Context context, GroupMemberInfo info) {
        this.message = message;
        this.view = view;
        this.context = context;
        this.info = info;
    }

    @Override
    public void onResult(BaseGroupInfo baseGroupInfo) {
        // This is an identity comparison, so an equal but different message object fails; the
        // label shows only if the row set the view's tag to this message object.
        if (baseGroupInfo != null
                && baseGroupInfo.groupId == message.getTargetId()
                && view.getTag() instanceof ChatMessage
                && message == view.getTag()) {

            final String label = GroupRoleBadge.getRoleLabel(context, baseGroupInfo.groupType, info);
            if (TextUtils.isEmpty(label)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(label);
                view.setBackgroundResource(GroupRoleBadge.getRoleBackground(info));
                // Horizontal padding comes from 5 and vertical padding from 1, both passed through
                // InputUtil.dipToPx.
                int padding = InputUtil.dipToPx(context, 5.0F);
                int paddingVertical = InputUtil.dipToPx(context, 1.0F);
                view.setPadding(padding, paddingVertical, padding, paddingVertical);
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
