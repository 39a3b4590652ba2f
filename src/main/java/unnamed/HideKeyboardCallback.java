/*
 * Positive-button listener of the reply dialog: it closes the soft keyboard opened for the text
 * field, using the field's window token, and sends nothing.
 */
package unnamed;

import android.widget.EditText;

class HideKeyboardCallback implements CustomDialog.ConfirmListener {
    final InputDialogClickListener outer;
    final EditText text;

    HideKeyboardCallback(InputDialogClickListener inputDialogClickListener, EditText editText) {
        this.outer = inputDialogClickListener;
        this.text = editText;
    }

    @Override
    public void onConfirm() {
        InputUtil.hideKeyboard(outer.owner.app, this.text.getWindowToken());
    }
}
