/*
 * Asks, in a single HTTP call, for both the current user's role types and their privileges in a
 * guild by packing two enveloped sub-calls into one data array. Each envelope carries a callback
 * name, call_back_my_role_types or call_back_my_privilege. parseResponse looks each sub-result up
 * by that same name, wraps it as its own ServerResponse and stores what succeeded: an int array
 * under myRoleTypes and a Privilege under myPrivilege. The names used in execute and in the put
 * helpers must match exactly, or that sub-result is skipped without error.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求用户在该公会中的角色信息,一次性返回
 */
public class GuildMemberRolesTask extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String path = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask task = new CachedRequestTask(context, path, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        JSONArray jsonArray = new JSONArray();
        try {
            long guildId = request.getLong("guildId");

            // listRoleTypes
            JSONObject data = new JSONObject();
            data.put("guildId", guildId);
            // The ucid comes from the application's logged-in user, not from the request; only
            // guildId is read from the request.
            data.put("ucid", BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
            JSONObject listRoleTypesJson = ApiUtils.buildEnvelope(
                    "call_back_my_role_types",
                    "guild.member.listRoleTypes",
                    data,
                    ApiUtils.buildPageQuery(1, 1, ""));
            jsonArray.put(listRoleTypesJson);


            // listMyPrivilege
            data = new JSONObject();
            data.put("guildId", guildId);
            JSONObject myPrivilegeJson = ApiUtils.buildEnvelope(
                    "call_back_my_privilege",
                    "guild.member.listMyPrivilege",
                    data,
                    ApiUtils.buildPageQuery(1, 1, ""));
            jsonArray.put(myPrivilegeJson);

            // If any earlier step throws, the array is never set and the request is not sent.
            clientRequestJson.setDataArray(jsonArray);
        } catch (Exception e) {
            Logger.error(e);
            // Rethrowing unchecked means the caller sees a RuntimeException here rather than a
            // CodedException or WrappedException.
            throw new RuntimeException(e);
        }
        Logger.debug(clientRequestJson.toString());
        task.setBody(clientRequestJson.toString());
        HttpClient2.HttpResult httpResult = task.execute();
        Logger.debug(httpResult.body);
        return this.handleResponse(request, httpResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws CodedException {

        Bundle data = new Bundle();
        if (serverResponse.isSuccessWithData()) {

            JSONObject json = (JSONObject) serverResponse.getData();
            // When the overall call succeeds, a missing or failed sub-result simply leaves its key
            // out of the Bundle; only overall failure throws.
            if (json != null) {

                this.putMyRoleTypes(data, json);
                this.putMyPrivilege(data, json);
            }
        }

        if (!serverResponse.isSuccessWithData()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        }

        return data;
    }

    private void putMyPrivilege(Bundle data, JSONObject json) {
        // The sub-result is serialised and parsed again as a ServerResponse, so its own success
        // flag and data are checked the same way as a top-level reply.
        JSONObject myPrivilegeJson = json.optJSONObject("call_back_my_privilege");
        if (myPrivilegeJson != null) {
            ServerResponse response = new ServerResponse(myPrivilegeJson.toString());
            if (response.isSuccessWithData()) {
                data.putParcelable("myPrivilege", Privilege.parse((JSONObject) response.getData()));
            }
        }
    }

    private void putMyRoleTypes(Bundle data, JSONObject json) {
        JSONObject myRoleTypesJson = json.optJSONObject("call_back_my_role_types");
        if (myRoleTypesJson != null) {
            ServerResponse response = new ServerResponse(myRoleTypesJson.toString());
            if (response.isSuccessWithData()) {
                JSONObject jsonObject = (JSONObject) response.getData();
                if (jsonObject != null) {
                    JSONArray roleTypeJson = jsonObject.optJSONArray("list");
                    // A missing list gives a zero-length array rather than no key; e.g. list [3,
                    // 5] stores myRoleTypes = {3, 5}, no list stores {}, and a non-integer entry
                    // becomes 0 through optInt.
                    int len = roleTypeJson != null ? roleTypeJson.length() : 0;
                    int[] roleTypes = new int[len];
                    for (int i = 0; i < len; i++) {
                        roleTypes[i] = roleTypeJson.optInt(i);
                    }
                    data.putIntArray("myRoleTypes", roleTypes);
                }
            }
        }
    }
}
