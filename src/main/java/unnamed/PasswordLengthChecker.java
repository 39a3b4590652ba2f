/*
 * Rejects non-empty text outside 6 to 12 characters: lengths 5 and 13 fail, 6 and 12 pass, and
 * empty text passes.
 */
package unnamed;

import android.text.TextUtils;

final class PasswordLengthChecker extends InputChecker {
	PasswordLengthChecker(Callback callback) {
		super(callback);
	}

	@Override
	public boolean isInvalid(CharSequence text) {
		return !TextUtils.isEmpty(text) && (text.length() < 6 || text.length() > 12);
	}

	@Override
	public CharSequence getErrorMessage() {
		return "密码由6-12位字母、数字、符号组合";
	}
}
