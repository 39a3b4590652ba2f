/*
 * Runnable started by AccountManager.logout. It runs clearLoginData, clears the user's login
 * state, reports UNLOGINED with loginType 1, dismisses the loading dialog and then calls the
 * optional refresh callback.
 */
package unnamed;

import android.content.Context;

class LogoutTask implements Runnable {
	final AccountManager manager;
	final Context context;
	final LoadingDialog dialog;
	final RefreshCallback2 callback;

	LogoutTask(AccountManager manager, Context context, LoadingDialog dialog,
			RefreshCallback2 callback) {
		this.manager = manager;
		this.context = context;
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void run() {
		manager.clearLoginData(context);
		manager.app.getUserInfo().clearLoginState();

		manager.notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED,
				1);
		UiHelper.cancelDialog(dialog);
		if (callback != null) {
			callback.onRefresh();
		}
	}
}
