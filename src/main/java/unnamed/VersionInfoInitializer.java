/*
 * Sets the application's appTag by joining, with no separators, the version name, channel id,
 * sub-channel id, device type and build number.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

public class VersionInfoInitializer implements Runnable {

	final BrivoViaClientApplication application;

	public VersionInfoInitializer(BrivoViaClientApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		// For example, parts "1.0", "a", "b", "c" and "7" give "1.0abc7".
		BrivoViaClientApplication.appTag = new StringBuilder()
				.append(InstalledGames.getVersionName(application
						.getApplicationContext()))
				.append(JsonUtils.getChannelId(application
						.getApplicationContext()))
				.append(JsonUtils.getSubChannelId(application
						.getApplicationContext()))
				.append(JsonUtils.getDeviceType(application
						.getApplicationContext())).append(
						application.getString(R.string.build_number))
				.toString();
	}
}
