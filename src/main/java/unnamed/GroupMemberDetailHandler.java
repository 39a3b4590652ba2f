/*
 * Fetches, in one batched call, what a guild group member detail screen needs: the role types of
 * the current user and of another member, the current user's guild privileges, and both users'
 * group member records. execute builds five envelopes, each tagged with a callback key, into one
 * data array and sends it through a cached task. The reply body goes to the inherited
 * handleResponse. parseResponse looks up each callback key in the returned data object and unwraps
 * that entry as its own nested server response. Each part lands in the result Bundle under a fixed
 * key, and a part that is missing or unsuccessful is left out, or stored as null for member info,
 * without failing the other parts.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.im.biz.model.GroupMemberInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description : 获取帮会群成员详情
 */
public class GroupMemberDetailHandler extends BaseRequestOperation {

    public GroupMemberDetailHandler() {
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException,
            WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setReadCache(true);
        task.setWriteCache(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONArray batchDataArray = new JSONArray();
        // If any step inside throws, for example when the request lacks one of the three longs,
        // the exception is only logged and the request is still sent. A failure before
        // setDataArray leaves clientInfo without the batch array.
        try {
            long guildId = request.getLong("guildId");
            long ucid = request.getLong("ucid");
            long groupId = request.getLong("groupId");

            // 获取自己的帮会角色
            JSONObject myRoleParams = new JSONObject();
            myRoleParams.put("guildId", guildId);
            // The own ucid comes from the logged-in user, while the other member's ucid comes from
            // the request. The two role-type envelopes differ only in this value and in their
            // callback keys.
            myRoleParams.put("ucid", BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
            // The first argument is the callback key that putMyRoleTypes later reads from the
            // reply, so the two strings must stay identical.
            batchDataArray.put(ApiUtils.buildEnvelope("call_back_my_role_types", "guild.member.listRoleTypes", myRoleParams,
                    ApiUtils.buildPageQuery(1, 1, "")));

            // 获取其他人的帮会角色
            JSONObject otherRoleParams = new JSONObject();
            otherRoleParams.put("guildId", guildId);
            otherRoleParams.put("ucid", ucid);
            batchDataArray.put(ApiUtils.buildEnvelope("call_back_other_role_types", "guild.member.listRoleTypes", otherRoleParams,
                    ApiUtils.buildPageQuery(1, 1, "")));

            //获取自己的帮会权限
            JSONObject myPrivilege = new JSONObject();
            myPrivilege.put("guildId", guildId);
            // Unlike the role and member envelopes, the privilege envelope carries only guildId
            // and no ucid.
            batchDataArray.put(ApiUtils.buildEnvelope("call_back_my_privilege", "guild.member.listMyPrivilege", myPrivilege,
                    ApiUtils.buildPageQuery(1, 1, "")));

            //获取自己在群中的信息
            JSONObject memberInfoMe = new JSONObject();
            memberInfoMe.put("groupId", groupId);
            memberInfoMe.put("guildId", guildId);
            memberInfoMe.put("ucid", BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
            // The member lookups pass null instead of a page query; their callback keys are read
            // back by parseResponse through parseGroupMemberInfo.
            batchDataArray.put(ApiUtils.buildEnvelope("call_back_group_member_info_me", "guild.group.member.get", memberInfoMe,
                    null));

            //获取对方在群中的信息
            JSONObject memberInfoOther = new JSONObject();
            memberInfoOther.put("groupId", groupId);
            memberInfoOther.put("guildId", guildId);
            memberInfoOther.put("ucid", ucid);
            batchDataArray.put(ApiUtils.buildEnvelope("call_back_group_member_info_other", "guild.group.member.get", memberInfoOther,
                    null));

            // The array is attached only after all five envelopes have been added.
            clientInfo.setDataArray(batchDataArray);
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log(clientInfo.toString());
        task.setRequestBody(clientInfo.toString());
        HttpClient2.HttpResult result = task.execute();
        Logger.log(result.body);
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle targetBundle = new Bundle();
        // The data is cast to JSONObject, and the five parts are extracted independently, so one
        // malformed part does not stop the others.
        if (response.isSuccessWithData()) {
            JSONObject jsonObj = (JSONObject) response.getData();
            if (jsonObj != null) {
                putMyRoleTypes(targetBundle, jsonObj);
                putMyPrivilege(targetBundle, jsonObj);
                putOtherRoleTypes(targetBundle, jsonObj);
                targetBundle.putParcelable("bundle_member_info_me", parseGroupMemberInfo(jsonObj.optJSONObject(
                        "call_back_group_member_info_me")));
                targetBundle.putParcelable("bundle_member_info_other", parseGroupMemberInfo(jsonObj.optJSONObject(
                        "call_back_group_member_info_other")));
            }
        }
        // Failure is checked only after the parse attempt. On failure the partly filled bundle is
        // discarded and a CodedException carries the server's message and code. A success with
        // null data returns an empty bundle.
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        } else {
            return targetBundle;
        }
    }

    /**
     * The entry under the callback key is itself a full server response, so it is re-wrapped in
     * ServerResponse to check its own success. For example, a list of [3,5] gives {3,5}, a missing
     * list gives an empty array, and a non-numeric entry becomes 0 through optInt.
     */
    private void putOtherRoleTypes(Bundle targetBundle, JSONObject jsonObj) {
        JSONObject jsonObject = jsonObj.optJSONObject("call_back_other_role_types");
        if (jsonObject != null) {
            ServerResponse response = new ServerResponse(jsonObject.toString());
            if (response.isSuccessWithData()) {
                jsonObject = (JSONObject) response.getData();
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    int[] roles = new int[jsonArray != null ? jsonArray.length() : 0];
                    for (int i = 0; i < roles.length; i++) {
                        roles[i] = jsonArray.optInt(i);
                    }
                    targetBundle.putIntArray("otherRoleTypes", roles);
                }
            }
        }
    }

    /**
     * Returns null when the entry is missing, when its own response is unsuccessful, or when its
     * data is null. parseResponse stores that null under the bundle key as is.
     */
    public GroupMemberInfo parseGroupMemberInfo(JSONObject jsonObj) {
        if (jsonObj != null) {
            ServerResponse response = new ServerResponse(jsonObj.toString());
            if (response.isSuccessWithData()) {
                jsonObj = (JSONObject) response.getData();
                if (jsonObj != null) {
                    return GroupMemberInfo.parseGroupMemberInfo(jsonObj);
                }
            }
        }
        return null;
    }

    /**
     * 获取我的权限
     *
     * @param targetBundle
     * @param jsonObj
     */
    private void putMyPrivilege(Bundle targetBundle, JSONObject jsonObj) {
        // The privilege entry is unwrapped like the role entries, but its data object goes
        // straight to Privilege.parse without a separate null check.
        JSONObject jsonObject = jsonObj.optJSONObject("call_back_my_privilege");
        if (jsonObject != null) {
            ServerResponse response = new ServerResponse(jsonObject.toString());
            if (response.isSuccessWithData()) {
                targetBundle.putParcelable("myPrivilege", Privilege.parse((JSONObject) response.getData()));
            }
        }
    }

    /*
     * 获取自己的帮会角色
     */
    private void putMyRoleTypes(Bundle targetBundle, JSONObject jsonObj) {
        // Same unwrapping as putOtherRoleTypes, reading the current user's entry and writing the
        // array under "myRoleTypes".
        JSONObject jsonObject = jsonObj.optJSONObject("call_back_my_role_types");
        if (jsonObject != null) {
            ServerResponse response = new ServerResponse(jsonObject.toString());
            if (response.isSuccessWithData()) {
                jsonObject = (JSONObject) response.getData();
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    int[] roles = new int[jsonArray != null ? jsonArray.length() : 0];
                    for (int i = 0; i < roles.length; i++) {
                        roles[i] = jsonArray.optInt(i);
                    }

                    targetBundle.putIntArray("myRoleTypes", roles);
                }
            }
        }
    }

}
