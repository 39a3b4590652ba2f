/*
 * Flags a second entry that differs from the password in the given ClearEditText. A mismatch is
 * reported only when both values are non-empty, so partly filled fields pass.
 */
package unnamed;

import android.text.TextUtils;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

final class PasswordMatchChecker extends InputChecker {
	final ClearEditText editText;

	PasswordMatchChecker(Callback callback, ClearEditText editText) {
		super(callback);
		this.editText = editText;
	}

	@Override
	public boolean isInvalid(CharSequence text) {
		String password = editText.getText();
		return
				!TextUtils.isEmpty(password) &&
						!TextUtils.isEmpty(text.toString()) &&
						!password.equals(text.toString());
	}

	@Override
	public CharSequence getErrorMessage() {
		return "两次输入密码不一致！";
	}
}
