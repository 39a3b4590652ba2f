package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * 加群权限设置回调
 * 
 */
class JoinPermissionCallback2 implements RequestManager.b {

	/**
	 * Every outcome dismisses the loading layer first; the permission level is written to
	 * editedGroupInfo only when the server answers with code 2000000.
	 */
	final GroupSettingsFragment2 fragment;
	// 加载中浮出层，可以为null
	final LoadingDialog loading;
	// 要设为的加群权限
	final int level;

	JoinPermissionCallback2(GroupSettingsFragment2 fragment,
			LoadingDialog loading, int level) {
		super();
		this.fragment = fragment;
		this.loading = loading;
		this.level = level;
	}

	@Override
	public void a(Request request, Bundle resultData) {
		if (loading != null) {
			loading.dismiss();
		}
		int errorCode = resultData.getInt("result_state_code");
		// editedGroupInfo is updated before permissionText is refreshed, because the label text is
		// read back from editedGroupInfo.getJoinPermission().
		if (errorCode == 2000000) {
			if (fragment.editedGroupInfo != null) {
				fragment.editedGroupInfo.joinPermission = level;
			}
			BrivoViaClientApplication.getAppInstance().showToastRes(
					R.string.group_settings_join_permission_success);
			if (fragment.permissionText != null
					&& fragment.editedGroupInfo != null) {
				fragment.permissionText
						.setText(fragment.editedGroupInfo.getJoinPermission());
			}
			// Only levels 1, 2 and 3 are counted. Any other level is still saved and shown, but no
			// stat is recorded.
			switch (level) {
			case 1:
				StatManager.getInstance().incrementCount(
						"setgrpchklvlsuccess`imqgl_all`ptq`y");
				break;
			case 2:
				StatManager.getInstance().incrementCount(
						"setgrpchklvlsuccess`imqgl_all`ptq`n");
				break;
			case 3:
				StatManager.getInstance().incrementCount(
						"setgrpchklvlsuccess`imqgl_all`ptq`f");
				break;
			}

		} else {
			// On failure editedGroupInfo keeps its previous permission, so the screen still shows
			// the old setting.
			BrivoViaClientApplication.getAppInstance().showToastRes(
					R.string.group_settings_join_permission_fail);
		}
	}

	@Override
	public void a(Request request, Bundle resultData,
			int exceptionCode, int responseCode, String message) {
		if (loading != null) {
			loading.dismiss();
		}
		BrivoViaClientApplication.getAppInstance().showToastRes(
				R.string.group_settings_join_permission_fail);
	}
}
