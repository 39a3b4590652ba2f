/*
 * Positive-button action for the level-name dialog. It trims the entered name and rejects an empty
 * or over-length one with a toast. Otherwise it hides the keyboard and sends an update for this
 * group and level; SetLevelRequestListener writes the name back to the level's view.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

class LevelNameConfirmListener implements CustomDialog.ConfirmListener {
    final GroupMemberLevelFragment fragment;
    final EditText input;
    final int level;
    final TextView view;

    LevelNameConfirmListener(GroupMemberLevelFragment fragment, EditText input, int level, TextView view) {
        this.fragment = fragment;
        this.input = input;
        this.level = level;
        this.view = view;
    }

    @Override public void onConfirm() {
        String name = input.getText().toString().trim();
        // Trimming can leave a name of only spaces empty. Example: "  " shows the empty warning,
        // while " ab" becomes "ab" and is sent.
        if (name.length() == 0) {
            BrivoViaClientApplication.getAppInstance().showToastWithDuration(fragment.getString(R.string.level_name_empty_warning), R.drawable.toast_default_icon);
        } else if (name.length() > 3) {
            BrivoViaClientApplication.getAppInstance().showToastWithDuration(fragment.getString(R.string.level_name_max_warning), R.drawable.toast_default_icon);
        } else {
            // The keyboard is hidden only on the sending path; after a warning it stays open so
            // the user can correct the name.
            InputUtil.hideKeyboard(fragment.getActivity(), input.getWindowToken());
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createUpdateLevelNameRequest(fragment.groupId, level, name), new SetLevelRequestListener(this, name));
        }
    }
}
