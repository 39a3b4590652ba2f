/*
 * On each focus change this records the focus state on a ClearEditText2. It shows the clear button
 * only while the field is focused and holds text, and runs the widget's isValid check once focus
 * leaves.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import cn.brivovia.guild.biz.common.widget.ClearEditText2;

public class ClearEditText2FocusListener implements View.OnFocusChangeListener {
	final ClearEditText2 editText;

	public ClearEditText2FocusListener(ClearEditText2 editText) {
		this.editText = editText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The flag is stored first because ClearEditText2TextWatcher reads it on later edits.
		ClearEditText2.setFocusedFlag(editText, hasFocus);
		if (hasFocus) {
			if (!TextUtils.isEmpty(ClearEditText2.getEditText(editText).getText())) {
				ClearEditText2.getClearButton(editText).setVisibility(View.VISIBLE);
			} else {
				ClearEditText2.getClearButton(editText).setVisibility(View.GONE);
			}
		} else {
			ClearEditText2.getClearButton(editText).setVisibility(View.GONE);
			editText.isValid();
		}
	}
}
