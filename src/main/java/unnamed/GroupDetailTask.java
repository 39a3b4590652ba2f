package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.GroupInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group as the IM host knows it: its basic information and the caller's own membership
 * (role, card name), fetched in one combine request and returned under "common_group_info".
 */
public class GroupDetailTask extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        CachedRequestTask task = new CachedRequestTask(context, ApiUtils.buildUrl(3, request.getRequestPath()), request);
        task.setCompressEnabled(true);
        task.setEncryptEnabled(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        try {
            JSONObject group = new JSONObject();
            group.put("groupId", request.getLong("groupId"));
            if (request.contains("type")) {
                group.put("type", request.getInt("type"));
            }
            group.put("canSearchHidden", request.getInt("canSearchHidden"));
            JSONObject member = new JSONObject();
            member.put("groupId", request.getLong("groupId"));
            member.put("ucid", request.getLong("ucid"));
            JSONArray array = new JSONArray();
            array.put(ApiUtils.buildEnvelope("group_info", "group.basic.get", group, null));
            array.put(ApiUtils.buildEnvelope("member_info", "group.member.get", member, null));
            clientInfo.setDataArray(array);
        } catch (Exception e) {
            Logger.error(e);
        }
        task.setBody(clientInfo.toString());
        return handleResponse(request, task.execute().body);
    }

    /** The group's own state decides; a failed membership lookup only leaves the role unset. */
    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        JSONObject data = (JSONObject) response.getData();
        JSONObject group = data == null ? null : data.optJSONObject("group_info");
        ServerResponse groupResponse = group == null ? response
                : new ServerResponse(null, group.opt("data"), group.optJSONObject("state"));
        if (!groupResponse.isSuccessWithData()) {
            throw new CodedException(groupResponse.getMsg(), groupResponse.getCode());
        }
        GroupInfo info = GroupInfo.parseGroupInfo((JSONObject) groupResponse.getData());
        JSONObject member = data.optJSONObject("member_info");
        JSONObject memberData = member == null ? null : member.optJSONObject("data");
        if (memberData != null) {
            info.groupRole = memberData.optInt("roleType");
            info.groupCardName = memberData.optString("nickname");
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("common_group_info", info);
        return bundle;
    }
}
