/*
 * Factory methods for the package-private checkers. Each returns null instead of a checker when a
 * required argument is null, so callers must null-check the result.
 */
package unnamed;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

public class InputCheckers {
	public static InputChecker createPasswordLengthChecker(final InputChecker.Callback callback) {
		if (callback == null)
			return null;
		
		return new PasswordLengthChecker(callback);
	}
	
	/**
	 * editText supplies the first password that later input is compared against.
	 */
	public static InputChecker createMatchChecker(final ClearEditText editText, final InputChecker.Callback callback) {
		if (editText == null || callback == null)
			return null;
		
		return new PasswordMatchChecker(callback, editText);
	}
	
	public static InputChecker createRequiredChecker(final InputChecker.Callback callback) {
		if (callback == null)
			return null;
		
		return new RequiredChecker(callback);
	}
}
