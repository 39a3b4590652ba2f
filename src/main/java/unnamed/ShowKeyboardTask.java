/*
 * Task that DialogHelper.showKeyboardDelayed posts; when it runs, it shows the soft keyboard for
 * the stored EditText and does nothing if the field is null.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

final class ShowKeyboardTask implements Runnable {
	final EditText input;
	final Context context;

	ShowKeyboardTask(EditText et, Context context) {
		input = et;
		this.context = context;
	}

	@Override
	public void run() {
		if (input != null) {
			JsonUtils2.showSoftInput(context, input);
		}
	}
}
