/*
 * Fetches a page of guild members, split into management and common users, optionally batched with
 * the current user's own role types. execute records typeId, commonUserSort and
 * containsMyRoleTypes in fields, builds one or two envelopes keyed by callback name, and sends
 * them. parseResponse reads those fields back and splits the combined reply by the same keys. A
 * failed overall reply or a failed member-list sub-reply throws CodedException, while a failed
 * role-types sub-reply only leaves myRoleTypes out of the bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberListWithRolesRequest extends BaseRequestOperation {



    /**
     * These three fields carry request values from execute to parseResponse, so execute must run
     * before the response is parsed.
     */
    private int typeId;
    private String commonUserSort;
    private boolean containsMyRoleTypes;

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String apiPath = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, apiPath, request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setAsync(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);

        // 批量请求：可选的本人角色类型 + 成员列表
        JSONArray jsonArray = new JSONArray();
        try {
            long guildId = request.getLong("guildId");
            containsMyRoleTypes = request.getBoolean("containsMyRoleTypes");
            if(containsMyRoleTypes){
                JSONObject json = new JSONObject();
                json.put("guildId", guildId);
                // The ucid comes from the signed-in user held by the application, not from the
                // request.
                json.put("ucid", BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
                jsonArray.put(ApiUtils.buildEnvelope("call_back_my_role_types", "guild.member.listRoleTypes", json, ApiUtils.buildPageQuery(1, 1, "")));
            }

            JSONObject jsonData = new JSONObject();
            jsonData.put("guildId", guildId);
            typeId = request.getInt("typeId");
            jsonData.put("typeId",typeId);
            commonUserSort = request.getString("commonUserSort");
            jsonData.put("commonUserSort",commonUserSort);
            jsonArray.put(ApiUtils.buildEnvelope(
                    "call_back_member_list",
                    "guild.member.list",
                    jsonData, ApiUtils.buildPageQuery(
                            request.getInt("page"),
                            request.getInt("size"),"")));
            // Reached only if every step above succeeds; on any exception, the error is logged and
            // the request is sent without the data array.
            clientRequestJson.setDataArray(jsonArray);
        } catch (Exception e) {
            Logger.logError(e);
        }
        Logger.logInfo(clientRequestJson.toString());
        cachedRequestTask.setBody(clientRequestJson.toString());
        HttpClient2.HttpResult body = cachedRequestTask.execute();
        Logger.logInfo(body.body);
        return handleResponse(request, body.body);

    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (response.isSuccessWithData()) {
            JSONObject object = (JSONObject) response.getData();
            if (object != null) {
                // The flag is echoed whether or not the role-types sub-reply arrived.
                bundle.putBoolean("containsMyRoleTypes",containsMyRoleTypes);
                parseMyRoleTypes(bundle, object);
                parseMemberList(bundle, object);
            }
        }
        // Checked after parsing, so a failed reply throws with the server's message and code
        // instead of returning an empty bundle.
        if (!response.isSuccessWithData()){
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return bundle;

    }

    public void parseMyRoleTypes(Bundle bundle, JSONObject jsonObject){
        JSONObject dataJson = jsonObject.optJSONObject("call_back_my_role_types");
        if (dataJson != null) {
            ServerResponse resp = new ServerResponse(dataJson.toString());
            if (resp.isSuccessWithData()) {
                JSONObject json = (JSONObject) resp.getData();
                if(json != null){
                    JSONArray array = json.optJSONArray("list");
                    // A missing list yields an empty array rather than no key, and optInt stores 0
                    // for entries that are not numbers. Example: list [3, 5] gives {3, 5}.
                    int length = array != null ? array.length(): 0;
                    int[] roleTypes = new int[length];
                    for(int i = 0; i < length; i++){
                        roleTypes[i] = array.optInt(i);
                    }
                    bundle.putIntArray("myRoleTypes", roleTypes);
                }
            }
        }
    }

    public void parseMemberList(Bundle bundle, JSONObject jsonObject) throws CodedException {
        JSONObject dataJson = jsonObject.optJSONObject("call_back_member_list");
        if (dataJson != null) {
            ServerResponse resp = new ServerResponse(dataJson.toString());
            if (resp.isSuccessWithData()) {
                JSONObject json = (JSONObject) resp.getData();
                if(json != null){
                    // Both arrays are read with optJSONArray and may be null when handed to parse.
                    // The typeId and commonUserSort stored by execute are echoed so the caller can
                    // match the page to its query.
                    bundle.putParcelableArrayList("managementList", GuildMemberInfo.parse(json.optJSONArray("managementList")));
                    bundle.putParcelableArrayList("commonUserList", GuildMemberInfo.parse(json.optJSONArray("commonUserList")));
                    bundle.putInt("typeId",typeId);
                    bundle.putString("commonUserSort",commonUserSort);
                    bundle.putParcelable("page", PageInfo.parse(resp.getPage()));
                }
            }
            // Unlike the role-types part, a failed member-list sub-reply aborts the whole parse
            // with its own message and code.
            if (!resp.isSuccessWithData()){
                throw new CodedException(resp.getMsg(), resp.getCode());
            }
        }
    }
}
