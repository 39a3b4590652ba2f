/*
 * Sends pin toggle changes to UserProfileFragment.setPinned. ConversationInfoCallback attaches it
 * only after setting the toggle's initial state, so that initial state does not trigger a pin
 * call.
 */
package unnamed;

import android.widget.CompoundButton;

class ConversationCheckListener
        implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ConversationInfoCallback callback;

    ConversationCheckListener(ConversationInfoCallback conversationInfoCallback) {
        super();
        callback = conversationInfoCallback;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callback.fragment.setPinned(isChecked);
    }
}
