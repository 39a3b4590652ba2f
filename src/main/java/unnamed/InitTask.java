/*
 * Runs the setup steps in order on a worker thread, marks the account state initialized, then
 * hands the callback to AppInitializer.onInitFinished.
 */
package unnamed;

final class InitTask implements Runnable {
	InitTask(RequestCallback2 callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		SystemConfigController.loadLocalConfig();
		DeviceVerifyController.ensureDeviceVerified();
		SidStore sidStore = AccountRepository.sidStore();
		sidStore.prepare(0);
		sidStore.prepare(1);
		// Both slots are prepared before either of them is synced.
		sidStore.sync(0);
		sidStore.sync(1);
		AccountRepository.getInstance().initialize();
		LoginHistoryMigrator.migrate();
		AccountLogger.debug("InitCtrl", "init", "迁移登录历史结束");
		AccountState.initialized = true;
		AppInitializer.onInitFinished(callback);
	}

	final RequestCallback2 callback;
}
