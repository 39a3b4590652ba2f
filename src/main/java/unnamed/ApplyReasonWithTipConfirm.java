/*
 * Dialog action for the reason dialog that shows an extra tip: trims the typed reason and passes
 * it, with the current guild id, to sendJoinRequest.
 */
package unnamed;

import android.widget.EditText;

class ApplyReasonWithTipConfirm implements CustomDialog.ActionListener {
    final GuildJoinSettingFragment fragment;
    final EditText input;

    ApplyReasonWithTipConfirm(GuildJoinSettingFragment guildJoinSettingFragment, EditText dialogEdit) {
        this.fragment = guildJoinSettingFragment;
        this.input = dialogEdit;
    }
    @Override
    public void onAction() {
        String reason = input.getText().toString().trim();
        // guildInfo must already be set on the fragment.
        fragment.sendJoinRequest(fragment.guildInfo.guildID, reason);
    }
}
