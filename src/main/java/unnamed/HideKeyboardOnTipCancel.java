/*
 * Close-button listener for the tip version of the reason dialog: hides the soft keyboard, using
 * the window token of the dialog's inflated view.
 */
package unnamed;

import android.view.View;

class HideKeyboardOnTipCancel implements CustomDialog.ConfirmListener {
    final GuildJoinSettingFragment fragment;
    final View view;

    HideKeyboardOnTipCancel(GuildJoinSettingFragment guildJoinSettingFragment, View viewGroup) {
        this.fragment = guildJoinSettingFragment;
        this.view = viewGroup;
    }
    @Override
    public void onConfirm() {
        JsonUtils2.hideSoftInput(fragment.getBaseActivity(), view.getWindowToken());
    }
}
