/*
 * When the reply dialog appears, this makes its text field focusable by touch, focuses it and
 * opens the soft keyboard, so the user can type without tapping the field first.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

class FocusEditTextOnShowListener implements DialogInterface.OnShowListener {
    final InputDialogClickListener outer;
    final EditText text;

    FocusEditTextOnShowListener(InputDialogClickListener inputDialogClickListener, EditText editText) {
        this.outer = inputDialogClickListener;
        this.text = editText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.text.setFocusableInTouchMode(true);
        this.text.requestFocus();
        InputUtil.showKeyboard(this.outer.owner.app, this.text);
    }
}
