/*
 * Owns the parameter loader. The constructor loads the saved parameters and registers for the SY04
 * notify command. refresh creates the single instance on first use and asks the server for updates
 * when forced, or when no check time has ever been saved.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.NotifyCommand;

/**
 * 参数管理器
 */
public class ClientParamManager implements NotifyHandler {
	private static ClientParamManager instance;
	private ParamLoader loader;

	public ClientParamManager(Context context) {
		this.loader = new ClientParamLoader(context);
		this.loader.load();

		NotifyCenter.getInstance().register(
				NotifyCenter.CODE_SY04,
				this);
	}

	/**
	 * 刷新配置
	 * @param flag true : 强行刷新
	 */
	public static void refresh(boolean flag) {
		if (instance == null) {
			instance = new ClientParamManager(
					BrivoViaClientApplication.getAppInstance());
		}

		SharedPreferences preferences = BrivoViaClientApplication
				.getAppInstance().getPreferences();
		// A missing check time reads as 0, so refresh always contacts the server until one
		// response with a list has been handled.
		if (preferences.getLong("pref_check_client_param_last_time", 0) == 0
				|| flag) {
			instance.loader.checkForUpdates();
		}
	}

	@Override
	public boolean handle(final NotifyCommand notifyCommand) {
		if (notifyCommand != null) {
			String cmd = notifyCommand.getCmd();
			if (NotifyCenter.CODE_SY04.equals(cmd)) {
				refresh(true);
			}
		}
		// Returns false for every command, including SY04 after refreshing.
		return false;
	}
}
