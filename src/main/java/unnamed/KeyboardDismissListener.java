/*
 * Negative-button action for the level-name dialog: it hides the soft keyboard through the input's
 * window token, since the dialog toggled the keyboard open when shown.
 */
package unnamed;

import android.widget.EditText;

class KeyboardDismissListener implements CustomDialog.ActionListener {
    final GroupMemberLevelFragment fragment;
    final EditText input;

    KeyboardDismissListener(GroupMemberLevelFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override public void onAction() {
        InputUtil.hideKeyboard(fragment.getActivity(), input.getWindowToken());
    }
}
