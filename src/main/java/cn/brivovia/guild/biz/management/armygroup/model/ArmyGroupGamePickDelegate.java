package cn.brivovia.guild.biz.management.armygroup.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import java.util.HashMap;

import org.json.JSONArray;

import unnamed.ApiRequestFactory;
import unnamed.ArmyGroupGamePickDelegateCreator;
import unnamed.ConfirmDialog2;
import unnamed.GamePickDelegate;
import unnamed.Message3;
import unnamed.SelectableListAdapter;

/**
 * 兵团关联游戏的选择：pickType 1 创建兵团时选择，2 更换兵团的关联游戏
 */
public class ArmyGroupGamePickDelegate extends GamePickDelegate implements Parcelable {
    public int pickType;

    @Override
    public void init() {
        selectedMode = 1;
        if (messageType == null) {
            messageType = Message3.MessageType.GUILD_GROUP_PICK_GAME_FINISHED;
        }
        recommendRequestType = 50054;
        searchRequestType = 50055;
        submitRequestType = 50048;
    }

    @Override
    public Request getRecommendListRequest() {
        return ApiRequestFactory.createArmyGroupGameListRequest(guildId, groupId);
    }

    @Override
    public Request getSearchListRequest(String keyword, PageInfo pageInfo, boolean refresh) {
        return ApiRequestFactory.createSearchArmyGroupGameRequest(keyword, guildId, groupId, pageInfo);
    }

    /**
     * Creating a group only picks the game (no request); changing it sends the first picked id.
     */
    @Override
    public Request getSubmitSelectedRequest(String selectedIdsStr) {
        if (pickType != 2) {
            return null;
        }
        try {
            return ApiRequestFactory.createUpdateBindGameRequest(guildId, groupId, new JSONArray(selectedIdsStr).getLong(0));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void executeSubmitRequest(RequestManager.RequestListener requestListener, View loadingView, SelectableListAdapter selectableAdapter) {
        if (pickType != 2) {
            onSubmitRequestFinished(null, null, selectableAdapter);
            return;
        }
        super.executeSubmitRequest(requestListener, loadingView, selectableAdapter);
    }

    @Override
    public void showConfirmDialog(Context context, ConfirmDialog2.ConfirmCallback callback, SelectableListAdapter adapter) {
        callback.onPositive(false);
    }

    @Override
    public HashMap<String, String> getCategoryTipsMap() {
        return categoryTipsMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.messageType == null ? -1 : this.messageType.ordinal());
        dest.writeInt(this.pageTitle);
        dest.writeInt(this.confirmBtnText);
        dest.writeInt(this.noSelectedToast);
        dest.writeInt(this.submitSuccessToast);
        dest.writeInt(this.overflowToast);
        dest.writeInt(this.selectedMode);
        dest.writeLong(this.initSelectedId);
        dest.writeLong(this.guildId);
        dest.writeLong(this.groupId);
        dest.writeInt(this.pickType);
    }

    public ArmyGroupGamePickDelegate() {
    }

    public ArmyGroupGamePickDelegate(Parcel in, ArmyGroupGamePickDelegateCreator creator) {
        int tmpMessageType = in.readInt();
        this.messageType = tmpMessageType == -1 ? null : Message3.MessageType.values()[tmpMessageType];
        this.pageTitle = in.readInt();
        this.confirmBtnText = in.readInt();
        this.noSelectedToast = in.readInt();
        this.submitSuccessToast = in.readInt();
        this.overflowToast = in.readInt();
        this.selectedMode = in.readInt();
        this.initSelectedId = in.readLong();
        this.guildId = in.readLong();
        this.groupId = in.readLong();
        this.pickType = in.readInt();
    }

    public static final Parcelable.Creator<ArmyGroupGamePickDelegate> CREATOR = new ArmyGroupGamePickDelegateCreator();
}
