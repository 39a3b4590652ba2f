/*
 * On each focus change this stores the focus state on a ClearEditText. The clear button is shown
 * only when the field gains focus with text in it, and the widget's isValid check runs once focus
 * is lost.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

public class ClearFocusListener implements View.OnFocusChangeListener {
	final ClearEditText editText;

	public ClearFocusListener(ClearEditText editText) {
		this.editText = editText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Set before the visibility logic so that ClearTextWatcher sees the current focus on the
		// next edit.
		ClearEditText.setFocusedFlag(editText, hasFocus);
		if (hasFocus) {
			if (!TextUtils.isEmpty(ClearEditText.getEditText(editText).getText())) {
				ClearEditText.getClearButton(editText).setVisibility(View.VISIBLE);
			} else {
				ClearEditText.getClearButton(editText).setVisibility(View.GONE);
			}
		} else {
			ClearEditText.getClearButton(editText).setVisibility(View.GONE);
			editText.isValid();
		}
	}
}
