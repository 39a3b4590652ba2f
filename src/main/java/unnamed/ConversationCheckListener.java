package unnamed;

import android.widget.CompoundButton;

class ConversationCheckListener
        implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ConversationInfoCallback callback;

    ConversationCheckListener(ConversationInfoCallback conversationinfocallback) {
        super();
        callback = conversationinfocallback;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Every pin toggle change goes straight to setPinned; there is no ignore flag for this
        // toggle.
        callback.fragment.setPinned(flag);
    }
}
