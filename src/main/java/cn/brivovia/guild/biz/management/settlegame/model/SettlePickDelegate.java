/*
 * Configures the shared game picker for settling games in a guild. init sets string resources, the
 * selection mode, a message type and three request type codes. The request methods build
 * recommend, search and submit requests for guildId through ApiRequestFactory. The delegate
 * travels between screens as a Parcelable, carrying its configuration, category maps, selection
 * limit, initial selection and guild id.
 */
package cn.brivovia.guild.biz.management.settlegame.model;

import app.velritia.cn.R;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import java.util.HashMap;

import unnamed.ApiRequestFactory;
import unnamed.Message3;
import unnamed.SelectableListAdapter;
import unnamed.GamePickDelegate;
import unnamed.SettlePickDelegateCreator;
import unnamed.DialogManager;
import unnamed.ConfirmDialog2;

public class SettlePickDelegate extends GamePickDelegate implements Parcelable {

	/**
	 * Lets the external SettlePickDelegateCreator reach the private Parcel constructor; the
	 * creator argument only selects this overload.
	 */
	public SettlePickDelegate(Parcel in, SettlePickDelegateCreator creator) {
		this(in);
	}

	/**
	 * The three request type codes set here are not written by writeToParcel; the other values set
	 * here are.
	 */
	@Override
	public void init() {
		// 页面标题
		pageTitle = R.string.settle_pick_delegate_page_title;
		// 单选模式
		selectedMode = 2;
		// 消息类型
		messageType = Message3.MessageType.GUILD_SETTLE_GAME_SETTLE_SUCCESS;
		// 确认按钮文字
		confirmBtnText = R.string.settle_pick_delegate_confirm_btn_text;
		// 没有选中情况下的提示文字
		noSelectedToast = R.string.settle_pick_delegate_no_selected_toast;
		// 提交成功的提示文字
		submitSuccessToast = R.string.settle_pick_delegate_submit_success_toast;
		// 超出最大选择项的提示文字
		overflowToast = R.string.settle_pick_delegate_overflow_toast;
		// 请求类型
		recommendRequestType = 50025;
		searchRequestType = 50024;
		submitRequestType = 50022;
	}

	@Override
	public Request getRecommendListRequest() {
		return ApiRequestFactory.createGuildGameListRequest(guildId);
	}

	@Override
	public Request getSearchListRequest(String keyword, PageInfo pageInfo, boolean ignore) {
		return ApiRequestFactory.createSearchGuildGameRequest(guildId, keyword, pageInfo);
	}

	@Override
	public Request getSubmitSelectedRequest(String selectedIdsStr) {
		// selectedIdsStr is passed on unchanged together with guildId.
		return ApiRequestFactory.createSettleGameRequest(guildId, selectedIdsStr);
	}

	/**
	 * Hands the confirm callback, the text from generateGamesString for this adapter and the
	 * adapter's checked count to DialogManager.showCountSpannableDialog.
	 */
	@Override
	public void showConfirmDialog(Context context, ConfirmDialog2.ConfirmCallback confirmCallback, final SelectableListAdapter adapter) {
		// 弹出确认框
		new DialogManager().showCountSpannableDialog(context, confirmCallback, generateGamesString(adapter, 1, "、",
				2), adapter.getCheckedCount());
	}

	@Override
	public void onSelectedOverFlow(final SelectableListAdapter adapter, int position) {
		// The limit comes from the adapter, not from maxSelectNum, and fills the overflowToast
		// format string; with a limit of 3, the placeholder receives 3.
		int limitNum = adapter.getMaxCount();
		String overflowText = String.format(BrivoViaClientApplication.getAppInstance().getString(overflowToast),
				limitNum);
		// 提示选择项超出最大值
		BrivoViaClientApplication.getAppInstance().showToast(overflowText);
	}

	@Override
	public HashMap<String, String> getCategoryTipsMap() {
		// Created lazily with room for one entry. Each call writes key "1" again, so repeated
		// calls replace that entry rather than adding more.
		if (categoryTipsMap == null) {
			categoryTipsMap = new HashMap<String, String>(1);
		}
		categoryTipsMap.put("1", BrivoViaClientApplication.getAppInstance().getString(R.string.settle_pick_delegate_put));
		return categoryTipsMap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The enum is written by its ordinal, with -1 for null. The constructor maps it back
		// through values(), so both sides need the same MessageType constant order.
		dest.writeInt(this.messageType == null ? -1 : this.messageType.ordinal());
		dest.writeInt(this.pageTitle);
		dest.writeInt(this.confirmBtnText);
		dest.writeInt(this.noSelectedToast);
		dest.writeInt(this.submitSuccessToast);
		dest.writeInt(this.overflowToast);
		dest.writeInt(this.selectedMode);
		// Both maps go through Java serialization; the constructor casts them back to HashMap.
		dest.writeSerializable(this.categoryMap);
		dest.writeSerializable(this.categoryTipsMap);
		dest.writeInt(this.maxSelectNum);
		dest.writeLong(this.initSelectedId);
		dest.writeLong(this.guildId);
	}

	public SettlePickDelegate() {
	}

	/**
	 * Reads in the exact order writeToParcel writes; a new field must be added at the same
	 * position on both sides.
	 */
	private SettlePickDelegate(Parcel in) {
		int tmpMessageType = in.readInt();
		this.messageType = tmpMessageType == -1 ? null : Message3.MessageType.values()[tmpMessageType];
		this.pageTitle = in.readInt();
		this.confirmBtnText = in.readInt();
		this.noSelectedToast = in.readInt();
		this.submitSuccessToast = in.readInt();
		this.overflowToast = in.readInt();
		this.selectedMode = in.readInt();
		this.categoryMap = (HashMap) in.readSerializable();
		this.categoryTipsMap = (HashMap<String, String>) in.readSerializable();
		this.maxSelectNum = in.readInt();
		this.initSelectedId = in.readLong();
		this.guildId = in.readLong();
	}

	public static final Parcelable.Creator<SettlePickDelegate> CREATOR = new SettlePickDelegateCreator();
}
