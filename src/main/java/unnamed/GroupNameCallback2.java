/*
 * Handles the server reply to a group rename for GroupSettingsFragment2. Every reply first
 * dismisses the optional loading dialog. State code 2000000 stores the name in editedGroupInfo,
 * updates the label and the conversation entry, and counts a stat; any other code or a request
 * error only shows a failure toast.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * 群名修改回调
 * 
 */
class GroupNameCallback2 implements RequestManager.RequestListener {

	final GroupSettingsFragment2 fragment;
	// 加载中浮出层，可以为null
	final LoadingDialog loading;
	// 群名，请求成功后更新本地UI
	final String groupName;

	GroupNameCallback2(GroupSettingsFragment2 fragment,
			LoadingDialog loading, String groupName) {
		super();
		this.fragment = fragment;
		this.loading = loading;
		this.groupName = groupName;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		if (loading != null) {
			loading.dismiss();
		}
		int errorCode = resultData.getInt("result_state_code");
		// Success is read from result_state_code; a missing key reads as 0 and takes the failure
		// path.
		if (errorCode == 2000000) {
			if (fragment.editedGroupInfo != null) {
				fragment.editedGroupInfo.groupName = groupName;
			}
			BrivoViaClientApplication.getAppInstance().showToastRes(
					R.string.group_settings_name_success);
			// The label and the conversation list change only when both nameText and
			// editedGroupInfo exist; the conversation keeps groupInfo's id and logo with the new
			// name.
			if (fragment.nameText != null && fragment.editedGroupInfo != null) {
				fragment.nameText.setText(groupName);
				// 在对话列表中也变更
				MessageBroker.getInstance().updateConversationInfo(
						ChatConstants.ChatType.GroupChat.value, fragment.groupInfo.groupId,
						groupName, fragment.groupInfo.groupLogoUrl, null);
			}
			StatManager.getInstance().incrementCount(
					"editgrpnamesuccess`imqgl_all`ptq`");
		} else {
			BrivoViaClientApplication.getAppInstance().showToastRes(
					R.string.group_settings_name_fail);
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData,
			int statusCode, int errorType, String message) {
		if (loading != null) {
			loading.dismiss();
		}
		BrivoViaClientApplication.getAppInstance().showToastRes(
				R.string.group_settings_name_fail);
	}
}
