/*
 * Confirm action for the join-approval list dialog: it turns the checkbox into a 0 or 1 flag and
 * sends the checked ids with the chosen action through sendApproveRequest.
 */
package unnamed;

import android.util.Pair;
import android.widget.CheckBox;

class ApproveConfirmListener implements CustomDialog.ActionListener {
    final GuildJoinApproveFragment fragment;
    final CheckBox checkBox;
    final Pair pair;
    final int action;

    ApproveConfirmListener(GuildJoinApproveFragment fragment, CheckBox checkBox, Pair pair, int action) {
        this.fragment = fragment;
        this.checkBox = checkBox;
        this.pair = pair;
        this.action = action;
    }

    @Override
    public void onAction() {
        // The fragment makes this box visible only for action 2 (reject).
        int dontApproveNext = checkBox.isChecked() ? 1 : 0;
        fragment.sendApproveRequest((String) pair.second, dontApproveNext, action);
    }
}
