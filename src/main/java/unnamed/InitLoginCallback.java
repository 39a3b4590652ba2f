package unnamed;

class InitLoginCallback
		implements
		RequestCallback2<LoginEnums.LoginResult, String> {
	final AccountManager owner;
	final boolean autoLogin;

	InitLoginCallback(AccountManager owner, boolean autoLogin) {
		this.owner = owner;
		this.autoLogin = autoLogin;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}

	/**
	 * FAIL reports UNINITED. SUCC reports INITED then UNLOGINED, unless auto-login was requested
	 * and is not disabled; then the auto-login starts and reports the state itself.
	 */
	@Override
	public void onResult(LoginEnums.LoginResult result, String data) {
		switch (result) {
		case FAIL:
			owner.notifyAccountStateChanged(LoginEnums.LoginState.UNINITED,
					2);
			AccountLogger.debug("AccountComponent",
					"getInitCallback", data);
			break;
		case SUCC:
			if (ConfigStore.isAutoLoginDisabled()) {
				owner.notifyAccountStateChanged(
						LoginEnums.LoginState.INITED, 2);
				owner.notifyAccountStateChanged(
						LoginEnums.LoginState.UNLOGINED, 2);
			} else if (!autoLogin) {
				owner.notifyAccountStateChanged(
						LoginEnums.LoginState.INITED, 2);
				owner.notifyAccountStateChanged(
						LoginEnums.LoginState.UNLOGINED, 2);
			} else {
				owner.autoLogin();
			}

			break;
		default:
			break;
		}
	}
}
