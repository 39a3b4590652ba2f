/*
 * Keeps the clear button of a ClearEditText2 in step with its text. After every edit the button is
 * hidden when the text is empty or the field is unfocused, and shown otherwise.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.brivovia.guild.biz.common.widget.ClearEditText2;

public class ClearEditText2TextWatcher implements TextWatcher {
	final ClearEditText2 editText;
							  
	public ClearEditText2TextWatcher(ClearEditText2 editText) {
		this.editText = editText;
	}

	/**
	 * Only afterTextChanged does work; this callback and beforeTextChanged are left empty.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// 监听内容发生改变  控制右侧叉叉按钮的显示
		if (TextUtils.isEmpty(editable) || !ClearEditText2.getFocusedFlag(editText)) {
			// The focus flag is the one ClearEditText2FocusListener stores, so typing into an
			// unfocused field never reveals the button.
			ClearEditText2.getClearButton(editText).setVisibility(View.GONE);
		} else {
			ClearEditText2.getClearButton(editText).setVisibility(View.VISIBLE);
		}
	}

}
