/*
 * Forwards a foreground change to listener.onPackageChanged with the current package, the previous
 * package captured by checkTopActivity, and the top activity class. notifySwitch queues it through
 * TaskExecutor.
 */
package unnamed;

class SwitchNotifyTask implements Runnable{
	final AppLaunchService outer;
	final PollingTask listener;
	final String pkgName;
	final String lastPkgName;
	final String clsName;

	SwitchNotifyTask(AppLaunchService outer, PollingTask listener, String pkgName, String lastPkgName, String clsName) {
		this.outer = outer;
		this.listener = listener;
		this.pkgName = pkgName;
		this.lastPkgName = lastPkgName;
		this.clsName = clsName;
	}

	@Override
	public void run() {
		listener.onPackageChanged(pkgName,lastPkgName,clsName);
	}
}
