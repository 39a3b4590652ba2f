/*
 * Applies the server reply to a hide-group change. The loading dialog is dismissed first, success
 * stores the requested state in editedGroupInfo, and failure or error shows a toast and resets the
 * toggle to the last stored state.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * 设置群隐藏回调
 * 
 */
class HiddenGroupCallback implements RequestManager.RequestListener {

	final GroupSettingsFragment2 fragment;
	// 加载中浮出层，可以为null
	final LoadingDialog loading;
	// 将要设为的群隐藏状态
	final boolean hidden;

	HiddenGroupCallback(GroupSettingsFragment2 fragment,
			LoadingDialog loading, boolean hidden) {
		super();
		this.fragment = fragment;
		this.loading = loading;
		this.hidden = hidden;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		if (loading != null) {
			loading.dismiss();
		}
		// A missing state code reads as 0 and takes the failure path.
		int errorCode = resultData.getInt("result_state_code");
		if (errorCode == 2000000) {
			if (fragment.editedGroupInfo != null) {
				fragment.editedGroupInfo.isHiddenGroupId = hidden;
			}
			BrivoViaClientApplication.getAppInstance().showToastRes(
					R.string.group_settings_hidden_set_success);
		} else {
			BrivoViaClientApplication.getAppInstance().showToastRes(
					R.string.group_settings_hidden_set_fail);
			// Setting the toggle from editedGroupInfo.isHiddenGroupId restores the last confirmed
			// value, because that field is written only on success.
			if (fragment.hiddenToggle != null && fragment.editedGroupInfo != null) {
				fragment.hiddenToggle.setChecked(fragment.editedGroupInfo.isHiddenGroupId);
			}
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData,
			int statusCode, int errorType, String message) {
		if (loading != null) {
			loading.dismiss();
		}
		BrivoViaClientApplication.getAppInstance().showToastRes(
				R.string.group_settings_hidden_set_fail);
		// Same restore as the non-success reply, so the toggle and the stored state agree after an
		// error.
		if (fragment.hiddenToggle != null && fragment.editedGroupInfo != null) {
			fragment.hiddenToggle.setChecked(fragment.editedGroupInfo.isHiddenGroupId);
		}
	}
}
