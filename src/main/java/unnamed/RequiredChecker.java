/*
 * Treats null, empty or whitespace-only text as invalid: "  " trims to empty and fails, while " a
 * " passes.
 */
package unnamed;

import android.text.TextUtils;

final class RequiredChecker extends InputChecker {
	RequiredChecker(Callback callback) {
		super(callback);
	}

	@Override
	public boolean isInvalid(CharSequence text) {
		String textStr = text != null ? text.toString().trim() : null;
		return TextUtils.isEmpty(textStr);
	}

	@Override
	public CharSequence getErrorMessage() {
		return "";
	}
}
