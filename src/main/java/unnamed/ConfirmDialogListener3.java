/*
 * Confirm action for the detail screen's dialog: it turns the checkbox into a 0 or 1 flag and
 * sends the action for this screen's gift_id through sendRequest.
 */
package unnamed;

import android.widget.CheckBox;

class ConfirmDialogListener3 implements CustomDialog.ActionListener {
    final GuildDetailFragment fragment;
    final CheckBox checkBox;
    final int action;

    ConfirmDialogListener3(GuildDetailFragment fragment, CheckBox checkBox, int action) {
        this.fragment = fragment;
        this.checkBox = checkBox;
        this.action = action;
    }

    @Override
    public void onAction() {
        int dontApproveNext = checkBox.isChecked() ? 1 : 0;
        fragment.sendRequest(String.valueOf(fragment.giftId), dontApproveNext, action);
    }
}
