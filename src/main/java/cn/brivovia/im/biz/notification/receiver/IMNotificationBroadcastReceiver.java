/*
 * Receives broadcasts whose action names are built from this class's full name, and routes each
 * one to the ImNotificationManager singleton or to the block list. Most actions carry their
 * arguments as Bundle extras and are dropped silently when the intent has none. Only the
 * cancel-all and config-update actions run without extras. Each other action unpacks its values
 * and forwards them in a single call, so all notification state lives in the manager, not in this
 * receiver.
 */
package cn.brivovia.im.biz.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.imcore.entity.ConversationInfo;
import unnamed.BlockListManager;
import unnamed.CommunityInfo;
import unnamed.GroupNotification;
import unnamed.ImNotificationManager;
import unnamed.Logger;

public class IMNotificationBroadcastReceiver extends BroadcastReceiver {


	/**
	 * Each action is this receiver's fully qualified class name plus a suffix, so senders must
	 * build the same string. A mismatched action matches no branch and is only logged.
	 */
	private static final String ACTION_RECEIVED_MSG = IMNotificationBroadcastReceiver.class.getName() + ".RECEIVED_MSG";

	private static final String ACTION_RECEIVED_IM_CORE_ADD_GROUP =
			IMNotificationBroadcastReceiver.class.getName() + ".RECEIVED_IM_CORE_ADD_GROUP";
	private static final String ACTION_RECEIVED_IM_CORE_ADD_FRIEND =
			IMNotificationBroadcastReceiver.class.getName() + ".RECEIVED_IM_CORE_ADD_FRIEND";

	private static final String ACTION_CANCEL_ALL_NOTIFICATION =
			IMNotificationBroadcastReceiver.class.getName() + ".CANCEL_ALL_NOTIFICATION";

	private static final String ACTION_REMOVE_NOTIFICATION =
			IMNotificationBroadcastReceiver.class.getName() + ".REMOVE_NOTIFICATION";
	private static final String ACTION_MODIFY_NOTIFICATION =
			IMNotificationBroadcastReceiver.class.getName() + ".MODIFY_NOTIFICATION";
	private static final String ACTION_MODIFY_NOTIFICATIONS =
			IMNotificationBroadcastReceiver.class.getName() + ".MODIFY_NOTIFICATIONS";

	private static final String ACTION_CONFIG_UPDATE = IMNotificationBroadcastReceiver.class.getName() + ".CONFIG_UPDATE";
	private static final String ACTION_SEND_MSG_FAIL_NOTIFICATION =
			IMNotificationBroadcastReceiver.class.getName() + ".SEND_MSG_FAIL_NOTIFICATION";


	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("onReceive Intent Action: %s", intent.getAction());
		Bundle bundle = intent.getExtras();
		if (intent != null) {
			// Branches are tested in order with equals on the action; the first match wins, and an
			// unmatched action does nothing.
			if (intent.getAction().equals(ACTION_RECEIVED_MSG) && bundle != null) {
				ConversationInfo conversationInfo = bundle.getParcelable("messageInfo");
				ImNotificationManager.getInstance().setConversationData(conversationInfo);
			} else if (intent.getAction().equals(ACTION_MODIFY_NOTIFICATION) && bundle != null) {

				// Bundle.getLong and getInt return 0 for a missing key, so an intent without these
				// extras still calls the manager with id 0 and type 0.
				long id = bundle.getLong("id");
				int bizType = bundle.getInt("bizType");
				ImNotificationManager.getInstance().removeByTarget(id, bizType);
			} else if (intent.getAction().equals(ACTION_MODIFY_NOTIFICATIONS) && bundle != null) {

				long targetId = bundle.getLong("senderId");
				int targetType = bundle.getInt("bizType");
				long senderId = bundle.getLong("targetId");
				ImNotificationManager.getInstance().removeVerifyItem(targetId, senderId, targetType);
			} else if (intent.getAction().equals(ACTION_REMOVE_NOTIFICATION) && bundle != null) {
				long id = bundle.getLong("id");
				int bizType = bundle.getInt("bizType");
				ImNotificationManager.getInstance().cancelByType(id, bizType);
			} else if (intent.getAction().equals(ACTION_CANCEL_ALL_NOTIFICATION)) {
				ImNotificationManager.getInstance().clearAll();
			} else if (intent.getAction().equals(ACTION_SEND_MSG_FAIL_NOTIFICATION) && bundle != null) {
				long id = bundle.getLong("id");
				int bizType = bundle.getInt("bizType");
				ImNotificationManager.getInstance().showSendFailed(id, bizType);
			} else if (intent.getAction().equals(ACTION_CONFIG_UPDATE)) {
				Logger.debug("reload im config on background process");
				ImNotificationManager.getInstance().loadPreference();
				// The block list is reloaded only if its instance already exists, so a config
				// update never creates one in a process that has not used it.
				if (BlockListManager.isInstanceCreated()) {
					BlockListManager.getInstance(context).reload();
				}
			} else if (intent.getAction().equals(ACTION_RECEIVED_IM_CORE_ADD_GROUP) && bundle != null) {
				// getSerializable returns null for a missing key and the cast accepts null, so the
				// manager can receive null here.
				GroupNotification groupNotification = (GroupNotification) bundle.getSerializable("GroupNotification");
				ImNotificationManager.getInstance().showGroupVerifyEvent(groupNotification);
			} else if (intent.getAction().equals(ACTION_RECEIVED_IM_CORE_ADD_FRIEND) && bundle != null) {
				CommunityInfo friendInfo = (CommunityInfo) bundle.getSerializable("FriendNotification");
				ImNotificationManager.getInstance().showFriendVerifyEvent(friendInfo);
			}
		}
	}
}
