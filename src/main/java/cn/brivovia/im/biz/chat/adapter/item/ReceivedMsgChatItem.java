/*
 * Base for every received chat message row. Building a holder finds the avatar, inflates the
 * nickname, role and gender block only for group chat messages, and then lets the subclass find
 * its own content views. Each subclass's bindHolder calls bindUserInfo to fill the sender part
 * from the message tag. For group chats the tag is a GroupMemberInfo, and for other chats a
 * BaseUserInfo. bindUserInfo also writes the resolved logo URL and nickname back onto the message,
 * so later reads of the message see them. The avatar is tagged with its message and sends taps to
 * onClick, which forwards them to the item listener.
 */
package cn.brivovia.im.biz.chat.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.model.GroupMemberInfo;

import unnamed.BaseChatItem;
import unnamed.ChatTypes;
import unnamed.GroupRoleBadge;
import unnamed.ImageLoaderUtils;
import unnamed.ItemLayout;

@ItemLayout(layoutId = R.layout.chat_item_received_msg_container)
public abstract class ReceivedMsgChatItem extends BaseChatItem implements View.OnClickListener {

    /**
     * Bind user info, including avatar, user name, and group role badge
     */
    public void bindUserInfo(ReceivedMsgViewHolder h, ChatMessage message) {

        //Group chat message needs parse type of {@link GroupMemberInfo} of tag
        if (message.getBizType() == ChatTypes.ChatType.GroupChat.value) {
            // Only a GroupMemberInfo tag lets the group fields be filled. Any other tag hides the
            // role and gender views, and the nickname shows whatever the message already held.
            if (message.getTag() instanceof GroupMemberInfo) {
                GroupMemberInfo memberInfo = (GroupMemberInfo) message.getTag();

                //消息附加头像地址
                message.setLogoUrl(memberInfo.logoUrl);

                //消息附加群昵称或用户名称
                String nickname = TextUtils.isEmpty(memberInfo.groupNickname) ? memberInfo.userName : memberInfo.groupNickname;
                // The nickname is groupNickname when set, otherwise userName, e.g. an empty group
                // nickname and user name "abc" give "abc". If both are empty, the message's
                // existing nickname is kept.
                if (!TextUtils.isEmpty(nickname)) {
                    message.setNickname(nickname);
                }

                // These views are found only when the holder was built for a group chat message,
                // so they are null on holders made for other chats.
                if (h.groupNameView != null) {
                    //Update the group member level information
                    h.groupNameView.setTag(message); //Remember the message
                    GroupRoleBadge.applyRoleBadge(h.groupNameView, message, memberInfo);
                }

                if (h.genderView != null) {
                    // A gender value of 0 shows the icon; every other value hides it.
                    boolean isMale = (memberInfo.gender == 0);
                    if (isMale) {
                        h.genderView.setVisibility(View.VISIBLE);
                    } else {
                        h.genderView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (h.groupNameView != null) {
                    h.groupNameView.setVisibility(View.GONE);
                }

                if (h.genderView != null) {
                    h.genderView.setVisibility(View.GONE);
                }
            }

            //set user nickname
            if (h.nicknameView != null) {
                // Reads the nickname from the message after the update above, so a resolved group
                // nickname appears at once.
                h.nicknameView.setText(message.getNickname());
            }

        } else {
            // For chats that are not group chats, only the avatar URL is taken from the tag; no
            // nickname view is filled.
            if (message.getTag() instanceof BaseUserInfo) {
                BaseUserInfo info = (BaseUserInfo) message.getTag();
                message.setLogoUrl(info.getLogoUrl());
            }
        }

        //set user avatar
        ImageLoaderUtils.displayImage(h.avatarView, message.getLogoUrl());
        // onClick receives only the view, so the message is kept on the avatar for the listener to
        // read back.
        h.avatarView.setTag(message); //Remember the message
        h.avatarView.setOnClickListener(this);
    }

    /**
     * Holds the views every received row shares. Subclasses add their content views through
     * bindContentView.
     */
    abstract static class ReceivedMsgViewHolder extends ViewHolder {

        ImageView avatarView;
        TextView nicknameView;
        TextView groupNameView;
        ImageView genderView;

        /**
         * initViews runs inside this constructor, so a subclass's bindContentView runs before the
         * subclass's own field initializers. A subclass holder field given an initializer would be
         * reset after bindContentView had set it.
         */
        ReceivedMsgViewHolder(View convertView, ChatMessage message) {
            initViews(convertView, message);
        }

        /**
         * Returns this holder so the call can be chained.
         */
        ReceivedMsgViewHolder initViews(View view, ChatMessage message) {
            avatarView = (ImageView) view.findViewById(R.id.received_chat_msg_avatar);

            // The stub is inflated only for group chat messages. Each holder runs this once from
            // its constructor, because a ViewStub that has already been inflated cannot be
            // inflated again.
            if (message.getBizType() == ChatTypes.ChatType.GroupChat.value) {
                ViewStub stub = (ViewStub) view.findViewById(R.id.received_chat_msg_container);
                stub.inflate().setVisibility(View.VISIBLE);

                nicknameView = (TextView) view.findViewById(R.id.received_chat_msg_nickname);
                groupNameView = (TextView) view.findViewById(R.id.received_chat_msg_group_member_role);
                genderView = (ImageView) view.findViewById(R.id.received_chat_msg_gender);
            }

            // The id matches the containerId the subclasses declare in ItemContentLayout, so each
            // subclass gets the container its content layout was placed in.
            View contentView = view.findViewById(R.id.content_chat_msg_container);
            bindContentView(contentView, message);

            return this;
        }

        abstract void bindContentView(View contentView, ChatMessage message);
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped silently while no listener is set.
        if (listener != null) {
            listener.onItemClick(view);
        }
    }

}
