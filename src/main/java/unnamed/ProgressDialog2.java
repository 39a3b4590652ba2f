/*
 * Full-screen progress dialog over a translucent black backdrop, with a 0 to 100 bar and a
 * message; show and dismiss log any exception instead of throwing it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog2 extends Dialog {
	private ProgressBar progressBar;
	private TextView messageView;

	public ProgressDialog2(Activity context) {
		super(context, android.R.style.Theme_NoTitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		setContentView(R.layout.dialog_progress);
		this.progressBar = ((ProgressBar) findViewById(R.id.progress));
		this.messageView = ((TextView) findViewById(R.id.message));
		this.progressBar.setMax(100);
		this.progressBar.setProgress(0);
	}

	/**
	 * ProgressBar clamps the value to 0..100, so 150 shows as a full bar.
	 */
	public void setProgress(int progress) {
		this.progressBar.setProgress(progress);
	}

	public void setMessage(String message) {
		this.messageView.setText(message);
	}

	/**
	 * Goes through the overriding dismiss, so a failure is only logged and true is still returned.
	 */
	public boolean dismissIfShowing() {
		boolean dismissed = false;
		if (this.isShowing()) {
			dismiss();
			dismissed = true;
		}
		return dismissed;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			Logger.warn(e);
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			Logger.warn(e);
		}
	}
}
