/*
 * Fills GroupMemberDetailFragment from the combined member query that loadData starts. A success
 * code stores myInfo, memberInfo and isFriend and shows the chat or add-friend button only for
 * another member. It then either leaves the page when either info is missing or renders the card
 * and enables the more button. Other codes and request errors hide the loading view, bind the
 * retry view and toast any message.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.GroupMemberInfo;

/**
 * 处理成员信息回调
 * 
 */
class MemberInfoCallback implements RequestManager.RequestListener {
	
	// 引用外部的fragment实例
	final GroupMemberDetailFragment fragment;

	MemberInfoCallback(GroupMemberDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// 如果界面已经被关闭则返回
		if (!fragment.isAdded()) {
			return;
		}
    	ViewHelper.setLoadingVisible(fragment.contentView, false);
		// Set before reading the parcelables so that GroupMemberInfo is unmarshalled with its own
		// class loader.
		resultData.setClassLoader(GroupMemberInfo.class.getClassLoader());
		// Success here is the long 2000000 under "code", unlike the int result_state_code read by
		// the settings callbacks.
		long code = resultData.getLong("code");
		if (code == 2000000L) {
			fragment.myInfo = resultData.getParcelable("my_group_info");
			fragment.memberInfo = resultData
					.getParcelable("member_group_info");
			fragment.isFriend = resultData.getBoolean("is_friend");
			if (fragment.myInfo != null && fragment.memberInfo != null
					&& fragment.myInfo.ucid != fragment.memberInfo.ucid) {
				fragment.actionButton.setVisibility(View.VISIBLE);
				if (fragment.isFriend) {
					fragment.actionButton.setText(R.string.group_info_btn_to_chat);
				} else {
					fragment.actionButton.setText(R.string.group_btn_follow_him);
				}
			}
			
			// If either info is missing, the page is left after an error toast; the more button
			// stays hidden, so no action sheet can run without roles.
			if (fragment.myInfo == null || fragment.memberInfo == null) {
				BrivoViaClientApplication
						.getAppInstance()
						.showToastWithDuration(
								"\u83b7\u53d6\u7fa4\u7528\u6237\u4fe1\u606f\u5931\u8d25",
								R.drawable.toast_icon_error);
				fragment.goBack();
			} else {
				// Runs before rendering and compares the caller's copy with the fresh memberInfo.
				fragment.notifyMemberChanged();
				
				ImageLoaderUtils.displayImage(fragment.avatarView,
						fragment.memberInfo.logoUrl);
				fragment.nameView.setText(fragment.memberInfo.userName);
				if (TextUtils.isEmpty(fragment.memberInfo.groupNickname)) {
					fragment.nicknameView.setText(fragment.getString(R.string.member_nick_name_none));
				} else {
					fragment.nicknameView.setText(fragment.memberInfo.groupNickname);
				}
				fragment.levelView.setText(fragment.memberInfo.levelName);
				fragment.joinTimeView.setText(TimeFormatter.format(fragment.memberInfo.joinTime));
				// 个人信息行包括（男 23 中国 北京）或（23 中国 北京）格式
				StringBuilder sb = new StringBuilder();
				// With gender 1, age 23, and province and city set, the line is 男 23 followed by
				// both places. With gender 2, age 0 and only a city, the line starts with a space
				// before the city.
				if (fragment.memberInfo.gender != 2) {
					sb.append(fragment.memberInfo.gender == 0 ? '女' : '男');
				}
				if (fragment.memberInfo.age > 0) {
					sb.append(' ').append(fragment.memberInfo.age);
				}
				if (!TextUtils.isEmpty(fragment.memberInfo.province)) {
					sb.append(' ').append(fragment.memberInfo.province);
				}
				if (!TextUtils.isEmpty(fragment.memberInfo.city)) {
					sb.append(' ').append(fragment.memberInfo.city);
				}
				if (sb.length() > 0) {
					fragment.infoView.setText(sb.toString());
				} else {
					fragment.infoView.setText("");
				}
				// The listener is attached only here, so the more button works only after a
				// complete load.
				fragment.moreButton.setOnClickListener(fragment);
				fragment.moreButton.setVisibility(View.VISIBLE);
			}
		} else {
			// 接口返回异常则显示返回的错误信息
			String msg = resultData.getString("msg");
			if (!TextUtils.isEmpty(msg)) {
				BrivoViaClientApplication
						.getAppInstance()
						.showToastWithDuration(msg,
								R.drawable.toast_icon_error);
			}
			// 显示重试视图
    		ViewHelper.bindRetryView(fragment.contentView, fragment);
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData,
			int statusCode, int errorType, String message) {
    	// The fragment's onClick handles a tap on contentView by calling loadData again.
    	ViewHelper.setLoadingVisible(fragment.contentView, false);
		ViewHelper.bindRetryView(fragment.contentView, fragment);
		if (!TextUtils.isEmpty(message)) {
			BrivoViaClientApplication.getAppInstance()
					.showToastWithDuration(message, R.drawable.toast_icon_error);
		}
	}
}
