/*
 * Watches the password field so that typing over a saved password replaces it. In saved-password
 * mode each edit collapses the field to the single character at the recorded edit start; otherwise
 * the text is mirrored into the page's passwordInputCache.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class MaskedInputWatcher implements TextWatcher {
    final UcidLoginPage page;
    private int cursorPosition;

    MaskedInputWatcher(UcidLoginPage page) {
        this.page = page;
        this.cursorPosition = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        // The edit start from before the change picks the newly typed character in onTextChanged.
        this.cursorPosition = start;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        EditText editText = page.passwordInput;
        if (page.savedPasswordMode) {
            // typing over the masked saved password keeps only the newly typed character
            editText.removeTextChangedListener(this);
            try {
                // E.g. with a 10-character placeholder, typing x at the end gives start 10 and new
                // length 11, so the field becomes x; backspace at the end gives start 9 and length
                // 9, so the field is emptied.
                if (cursorPosition >= s.length()) {
                    editText.setText("");
                } else {
                    editText.setText(String.valueOf(s.charAt(cursorPosition)));
                    editText.setSelection(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editText.addTextChangedListener(this);
        } else {
            page.passwordInputCache = s.toString();
        }
        // Only edits that insert at most one character, deletions included, end saved-password
        // mode; a multi-character paste leaves it on.
        if (count <= 1)
            page.setSavedPasswordMode(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
