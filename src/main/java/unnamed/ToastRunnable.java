/*
 * Shows an animated toast with the given text and icon against the application instance when run;
 * ToastUtil posts it through TaskExecutor.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.AnimationsToastInfo;

final class ToastRunnable implements Runnable {
	ToastRunnable(String text, int iconResId) {
		this.text = text;
		this.iconResId = iconResId;
	}

	@Override
	public void run() {
		AnimationsToastInfo info = new AnimationsToastInfo(text, null, 0, iconResId, 0);
		AnimationToast.show(info, BrivoViaClientApplication.getAppInstance());
	}
	
	final String text;
	final int iconResId;
}
