/*
 * Dialog listener for the reason dialog's positive button: hides the soft keyboard, using the
 * fragment's activity and the window token of the dialog's inflated view.
 */
package unnamed;

import android.view.View;

class HideKeyboardOnDismiss implements CustomDialog.ConfirmListener {
    final GuildJoinSettingFragment fragment;
    final View view;

    HideKeyboardOnDismiss(GuildJoinSettingFragment guildJoinSettingFragment, View viewGroup) {
        this.fragment = guildJoinSettingFragment;
        this.view = viewGroup;
    }
    @Override
    public void onConfirm() {
        JsonUtils2.hideSoftInput(fragment.getBaseActivity(), view.getWindowToken());
    }
}
