/*
 * Confirm-button handler for the card-name dialog: hides the keyboard, then passes the trimmed
 * text to GroupDetailFragment.updateCardName, which sends the request; an all-space entry is sent
 * as an empty string.
 */
package unnamed;

import android.widget.EditText;

class CardNameSaveListener implements CustomDialog.ActionListener {

    final GroupDetailFragment fragment;

    final EditText editText;

    CardNameSaveListener(GroupDetailFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onAction() {
        InputUtil.hideKeyboard(fragment.activity, editText.getWindowToken());
        fragment.updateCardName(editText.getText().toString().trim());
    }
}
