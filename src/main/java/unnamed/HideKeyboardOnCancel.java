/*
 * Dialog listener for the reason dialog's close button: hides the soft keyboard, using the
 * fragment's activity and the window token of the dialog's inflated view.
 */
package unnamed;

import android.view.View;

class HideKeyboardOnCancel implements CustomDialog.ConfirmListener {
    final GuildJoinSettingFragment fragment;
    final View view;

    HideKeyboardOnCancel(GuildJoinSettingFragment guildJoinSettingFragment, View viewGroup) {
        this.fragment = guildJoinSettingFragment;
        this.view = viewGroup;
    }
    @Override
    public void onConfirm() {
        JsonUtils2.hideSoftInput(fragment.getBaseActivity(), view.getWindowToken());
    }
}
