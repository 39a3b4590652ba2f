/*
 * Cancel-button handler for the group card-name dialog: it only hides the soft keyboard tied to
 * the dialog's text field and leaves the card name unchanged.
 */
package unnamed;

import android.widget.EditText;

class CardNameKeyboardListener implements CustomDialog.ConfirmListener {

    final GroupDetailFragment fragment;

    final EditText editText;

    CardNameKeyboardListener(GroupDetailFragment fragment, EditText editText) {
       this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onConfirm() {
        InputUtil.hideKeyboard(fragment.activity, editText.getWindowToken());
    }
}
