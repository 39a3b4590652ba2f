/*
 * Restricts typed input to the characters of the given string, while reporting a plain text input
 * type so that a letter keyboard is requested.
 */
package unnamed;

import android.text.InputType;
import android.text.method.NumberKeyListener;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

public class CharFilterKeyListener extends NumberKeyListener {
	final ClearEditText editText;
	final String allowedChars;

	public CharFilterKeyListener(ClearEditText editText, String allowedChars) {
		this.editText = editText;
		this.allowedChars = allowedChars;
	}

	@Override
	protected char[] getAcceptedChars() {
		// A new array is built from the string on each call, so a null string throws here.
		return allowedChars.toCharArray();
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
