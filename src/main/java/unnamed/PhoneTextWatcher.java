/*
 * Watches the login password field and keeps savedPasswordMode and typedPassword in step with
 * edits. In typed mode it copies the text into typedPassword. In stored mode an edit replaces the
 * fixed text with only the characters just inserted, starting at the offset recorded before the
 * change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class PhoneTextWatcher implements TextWatcher {
    final LoginFragment fragment;
    private int startIndex;

    PhoneTextWatcher(LoginFragment fragment) {
        this.fragment = fragment;
        this.startIndex = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.startIndex = start;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText editText = this.fragment.passwordInput;
        if (this.fragment.savedPasswordMode) {
            // The watcher is detached during the rewrite so its own setText does not call back
            // into this method.
            editText.removeTextChangedListener(this);
            try {
                // Typing "a" after the ten fixed characters gives start 10, length 11 and count 1,
                // so the field becomes "a" with the cursor at 1. Deleting the last character gives
                // start 9 and length 9, so the field is cleared.
                if (this.startIndex >= s.length()) {
                    editText.setText("");
                } else {
                    String changeChars = String.valueOf(s.toString().substring(this.startIndex, this.startIndex + count));
                    editText.setText(changeChars);
                    editText.setSelection(count);
                }
            } catch (Exception msg) {
                msg.printStackTrace();
            }
            editText.addTextChangedListener(this);
        } else {
            this.fragment.typedPassword = s.toString();
        }
        // Edits of zero or one character leave stored mode; a longer insertion keeps the current
        // mode.
        if (count <= 1) {
            this.fragment.setSavedPasswordMode(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
