package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupInfo;
import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群数据请求：结果交给 ResultCallback3，失败时给 null。
 */
public class GroupRequests2 {

    private static void send(Request request, final String key, final ResultCallback3 callback) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, new RequestManager.RequestListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onRequestFinished(Request request, Bundle resultData) {
                resultData.setClassLoader(GroupInfo.class.getClassLoader());
                if (callback != null) {
                    callback.onResult(key.equals("groupList")
                            ? resultData.getParcelableArrayList(key) : resultData.getParcelable(key));
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
                LogUtil.warn("GroupRequests2", "request " + request.getRequestPath() + " failed: [" + statusCode + "] " + message);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /** 我的群、公会群和战队群列表 */
    public static void queryGroupList(ResultCallback3<List<BaseGroupInfo>> callback, boolean force) {
        send(ApiRequestFactory.createGroupBasicListRequest(new int[]{BaseGroupInfo.GROUP_TYPE_COMMON,
                BaseGroupInfo.GROUP_TYPE_GUILD, BaseGroupInfo.GROUP_TYPE_ARMY}, !force), "groupList", callback);
    }

    /** 群基本信息 */
    public static void fetchGroupInfo(long groupId, ResultCallback3<BaseGroupInfo> callback) {
        send(GroupRequests.getGroupBasic(groupId, 0), "common_group_info", callback);
    }

    /**
     * 群成员信息；refresh为true时清掉缓存重新请求
     */
    public static void queryGroupMember(long uid, int bizType, long groupId, boolean refresh,
                                        ResultCallback3<GroupMemberInfo> callback) {
        Request request = GroupRequests.getGroupMember(uid, groupId);
        request.setClearCacheEnabled(refresh);
        send(request, "groupInfo", callback);
    }
}
