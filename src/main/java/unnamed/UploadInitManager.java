/*
 * Posts device info to the server and records the outcome in preferences. getInstance creates a
 * singleton that listens for network changes; on each connection it resets the retry count and
 * uploads. On success it saves the init time and its validity limit, sets the posted flags,
 * unregisters and drops the singleton, so the next getInstance starts fresh. On failure it clears
 * the posted flags and, while connected, schedules a retry 10 seconds later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadInitManager implements RequestManager.RequestListener, MessageListener {

	public static UploadInitManager instance = null;
	/**
	 * Static and shared with UploadInitRetryTask, which increments it before each retry. It is
	 * reset when the instance is created, when the network connects and after a success.
	 */
	public static int retryCount = 0;

	public static UploadInitManager getInstance(Context context) {
		if (instance == null) {
			instance = new UploadInitManager(context);
			retryCount = 0;
		}
		return instance;
	}

	public UploadInitManager(Context context) {
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.register(Message3.MessageType.NETWORK_STATE_CHANGED, this);
	}

	public void uploadInit() {
		Logger.debug("request uploadInit");

		BrivoViaClientApplication app = BrivoViaClientApplication
				.getAppInstance();
		app.getInitVersionName();
		ApiUtils.resetClientInfo();

		// The upload state read here is 0 after a success, 1 after a failure, and defaults to 1
		// when it has never been written.
		Request request = ApiRequestFactory.createUploadInfoRequest(
				AppInfoUtil.getDeviceInfo(BrivoViaClientApplication.getAppInstance()), app
						.getString(R.string.device_specs_channel), app
						.getPreferences().getInt("pref_key_upload_init_state",
						1));
		app.getRequestManager().execute(request, this);
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case NETWORK_STATE_CHANGED:
			Logger.debug("network changed:");
			if (NetworkUtils2.isConnected()) {
				retryCount = 0;
				Logger.debug("network changed uploadInit:");
				uploadInit();
			}
			break;
		}
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		case 8002:
			Logger.debug("uploadInit success");
			saveInitTime(new Date().getTime());
			BrivoViaClientApplication.getAppInstance().getPreferences().edit()
					.putBoolean("pref_posted_device_specs", true).commit();

			BrivoViaClientApplication.getAppInstance().getPreferences().edit()
					.putInt("pref_key_upload_init_state", 0).commit();

			BrivoViaClientApplication.getAppInstance().getEventBus()
					.unregister(Message3.MessageType.NETWORK_STATE_CHANGED, this);

			retryCount = 0;
			instance = null;

			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData,
			int statusCode, int errorType, String message) {
		switch (request.getRequestType()) {
		case 8002:
			Logger.debug("uploadInit failed");
			// The retry limit works like this: counts 0 through 9 allow another retry. Each retry
			// increments the count first, so after the tenth retry fails the count is 10 and no
			// more are scheduled, until a network change resets it.
			if (NetworkUtils2.isConnected() && retryCount < 10) {
				TaskExecutor.executeDelayed(10000L, new UploadInitRetryTask(this));
			}

			BrivoViaClientApplication.getAppInstance().getPreferences().edit()
					.putBoolean("pref_posted_device_specs", false).commit();

			BrivoViaClientApplication.getAppInstance().getPreferences().edit()
					.putInt("pref_key_upload_init_state", 1).commit();

			break;
		}
	}

	/**
	 * 保存初始化时间，有效期截止到当天零点后两天
	 */
	private void saveInitTime(long initTime) {
		// A zero time is ignored, and nothing is written.
		if (initTime == 0) {
			return;
		}

		try {
			Date d = new Date(initTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curDate = sdf.format(d);
			// The date is formatted and parsed again to get local midnight, then two days are
			// added. Example: a success at 15:30 on day D gives midnight at the start of D+2,
			// which is 32.5 hours later.
			long validTime = sdf.parse(curDate).getTime()
					+ 60L * 60 * 24 * 2 * 1000;

			SharedPreferences.Editor editor = BrivoViaClientApplication.getAppInstance()
					.getPreferences().edit();
			editor.putLong("pref_init_time", initTime).commit();
			editor.putLong("pref_init_time_valida", validTime).commit();
		} catch (ParseException e) {
			Logger.debugException(e);
		}
	}

}
