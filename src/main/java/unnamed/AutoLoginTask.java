/*
 * Runnable that calls LoginManager.autoLogin. The stored account manager is not used in run.
 */
package unnamed;

class AutoLoginTask implements Runnable {

	final AccountManager account;

	AutoLoginTask(AccountManager account) {
		this.account = account;
	}

	@Override
	public void run() {
		LoginManager.autoLogin();
	}

}
