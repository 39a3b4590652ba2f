/*
 * Caps the group name at 10 characters: beforeTextChanged records the text and where the edit
 * begins, and afterTextChanged cuts the excess from that position, shows a toast, and moves the
 * cursor to the end. Every change, trimmed or not, ends by revalidating the form.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

class MaxLengthTextWatcher implements TextWatcher {

    final GroupCreateFragment fragment;
    private int cursorPos;
    private boolean atEnd;
    private String previousText;

    MaxLengthTextWatcher(GroupCreateFragment fragment) {
        this.fragment = fragment;
        previousText = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
        cursorPos = start;
        atEnd = start == s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuffer value = new StringBuffer(s.toString());
        // names longer than 10 characters lose the excess typed at the cursor
        if (value.length() > 10) {
            fragment.app.showToastRes(R.string.im_group_name_too_long);
            // Removes length minus 10 characters starting at the edit position; for example, 8
            // characters with 5 pasted at position 3 gives 13, so delete(3, 6) removes 3 and
            // leaves 10.
            value.delete(cursorPos, (cursorPos + s.length()) - 10);
            // setText fires this watcher again; the new text is 10 long, so that pass only
            // revalidates.
            fragment.nameEdit.setText(value);
            fragment.nameEdit.setSelection(value.length());
        }
        fragment.validateForm();
    }
}
