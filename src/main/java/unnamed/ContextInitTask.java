/*
 * Runnable that starts StatSender with the stored context. The application reference is kept but
 * run does not use it.
 */
package unnamed;

import android.content.Context;

import app.velritia.cn.app.BrivoViaClientApplication;

public class ContextInitTask implements Runnable {

	final BrivoViaClientApplication application;
	final Context context;

	public ContextInitTask(BrivoViaClientApplication application,
						   Context context) {
		this.application = application;
		this.context = context;
	}

	@Override
	public void run() {
		StatSender.start(context);
	}

}
