package cn.brivovia.im.biz.model;

import android.content.Context;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import java.util.HashMap;

import org.json.JSONArray;

import unnamed.ConfirmDialog2;
import unnamed.GamePickDelegate;
import unnamed.GroupRequests;
import unnamed.Message3;
import unnamed.SelectableListAdapter;

/**
 * 普通群关联游戏的选择：选中一个游戏后绑定到群（group.basic.bindGame），并通知群设置页
 */
public class GroupGamePickDelegate extends GamePickDelegate {

    public GroupGamePickDelegate(long groupId, long initSelectedId) {
        this.groupId = groupId;
        this.initSelectedId = initSelectedId;
    }

    @Override
    public void init() {
        selectedMode = 1;
        if (messageType == null) {
            messageType = Message3.MessageType.IM_GROUP_PICK_GAME_FINISHED;
        }
        recommendRequestType = 40017;
        searchRequestType = 40015;
        submitRequestType = 40007;
    }

    @Override
    public Request getRecommendListRequest() {
        return GroupRequests.getRecommendedGames();
    }

    @Override
    public Request getSearchListRequest(String keyword, PageInfo pageInfo, boolean refresh) {
        return GroupRequests.searchGamesByName(keyword, pageInfo);
    }

    @Override
    public Request getSubmitSelectedRequest(String selectedIdsStr) {
        try {
            return GroupRequests.bindGroupGame(groupId, new JSONArray(selectedIdsStr).getLong(0));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void showConfirmDialog(Context context, ConfirmDialog2.ConfirmCallback callback, SelectableListAdapter adapter) {
        callback.onPositive(false);
    }

    @Override
    public HashMap<String, String> getCategoryTipsMap() {
        return categoryTipsMap;
    }
}
