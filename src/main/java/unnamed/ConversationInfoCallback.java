/*
 * Receives the profile user's conversation, stores it on the fragment and checks the pin toggle
 * when flag 4 is set. A null conversation leaves the toggle unchanged but still enables it; the
 * listener is attached last so this sync does not call setPinned.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

class ConversationInfoCallback
        implements MessageBroker.ConversationCallback {
    final UserProfileFragment fragment;

    ConversationInfoCallback(UserProfileFragment userProfileFragment) {
        fragment = userProfileFragment;
    }

    @Override
    public void onConversation(int bizType, long targetId, ConversationInfo conversation) {
        fragment.conversation = conversation;
        if (conversation != null) {
            fragment.pinToggle.setChecked(conversation.hasFlag(4));
        }
        fragment.pinToggle.setEnabled(true);
        fragment.pinToggle.setOnCheckedChangeListener(new ConversationCheckListener(this));
    }
}
