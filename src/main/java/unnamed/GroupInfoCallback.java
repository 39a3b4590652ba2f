/*
 * Handles the reply to the group-member combine request sent by the fragment's requestCardInfo. It
 * copies the viewer's group info, the member's group info and the friend flag into the owning
 * fragment, where isDataReady later checks them before the more menu opens. If either info is
 * missing, a toast is shown and the fragment closes. A different result code or a request error
 * only logs a non-empty message.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.GroupMemberInfo;

class GroupInfoCallback implements RequestManager.RequestListener {

	final GuildMemberCardFragment owner;
	
	GroupInfoCallback(GuildMemberCardFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		ClassLoader classLoader = GroupMemberInfo.class.getClassLoader();
		// The class loader must be set before the getParcelable calls, or the GroupMemberInfo
		// values cannot be unmarshalled.
		resultData.setClassLoader(classLoader);
		long resultCode = resultData.getLong("code");
		// Only a code of exactly 2000000 reads the three values; a missing code reads as 0 and
		// takes the logging branch.
		if (resultCode == 2000000L) {
			owner.myInfo = resultData.getParcelable("my_group_info");
			owner.memberInfo = resultData.getParcelable("member_group_info");
			owner.isFriend = resultData.getBoolean("is_friend");
			
            if (owner.myInfo == null || owner.memberInfo == null) {
                BrivoViaClientApplication.getAppInstance().showToastWithDuration("获取群用户信息失败",
                                                                          R.drawable.icon_toast_error_new);
                owner.closeSubActivity();
            }
        } else {
            String msg = resultData.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                Logger.error(msg);
            }
        }
	}

    @Override
    public void onRequestError(Request request, Bundle resultData, int errorCode, int businessErrorCode, String businessMsg) {
        if (!TextUtils.isEmpty(businessMsg)) {
            Logger.error(businessMsg);
        }
    }
}
