package unnamed;

import android.view.View;

/**
 * Close-button handler for the dialog with the notice line. It hides the soft keyboard.
 */
class HideKeyboardOnTipCancel implements AlertDialogBuilder.ConfirmListener {
    final GuildJoinSettingFragment fragment;
    final View view;

    HideKeyboardOnTipCancel(GuildJoinSettingFragment guildJoinSettingFragment, View viewGroup) {
        this.fragment = guildJoinSettingFragment;
        this.view = viewGroup;
    }
    @Override
    public void onConfirm() {
        JsonUtil.hideSoftInput(fragment.getBaseActivity(), view.getWindowToken());
    }
}
