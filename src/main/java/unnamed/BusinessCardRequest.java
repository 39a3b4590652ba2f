/*
 * Fetches one member's business card in a single batched call. execute wraps two sub-requests, the
 * member detail and the groups the member has joined, each under its own callback key. It sends
 * them through a cached async task and hands the raw body to handleResponse. parseResponse then
 * splits the combined reply by those same keys, re-parses each part as its own ServerResponse, and
 * packs the result into a BusinessCardInfo in the returned Bundle. The callback key strings
 * written in execute must match the ones read back in the parse methods.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.armygroup.model.GuildGroupInfo;
import cn.brivovia.guild.biz.management.member.model.BusinessCardInfo;
import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCardRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String apiPath = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, apiPath, request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setAsync(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject memberInfo = new JSONObject();
            memberInfo.put("guildId", request.getLong("guildId"));
            memberInfo.put("ucid", request.getLong("ucid"));
            // The first argument is the key under which this sub-request's reply comes back;
            // parseMemberInfo reads the same key.
            jsonArray.put(ApiUtils.buildEnvelope("call_back_personal_info", "guild.member.detail", memberInfo, null));

            JSONObject groupInfo = new JSONObject();
            groupInfo.put("guildId", request.getLong("guildId"));
            groupInfo.put("ucid", request.getLong("ucid"));
            groupInfo.put("type", request.getInt("type"));
            jsonArray.put(ApiUtils.buildEnvelope("call_back_joined_list", "guild.group.member.joinedList", groupInfo, null));
            // This runs only after both envelopes are built; if a JSONException is thrown earlier,
            // no data array is attached but the request is still sent.
            clientRequestJson.setDataArray(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logInfo(clientRequestJson.toString());
        cachedRequestTask.setBody(clientRequestJson.toString());
        HttpClient2.HttpResult body = cachedRequestTask.execute();
        Logger.logInfo(body.body);
        return handleResponse(request, body.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle bundle = new Bundle();
        JSONObject jsonObject = (JSONObject) response.getData();
        // The card is produced only when the overall reply succeeds with a JSONObject. Each half
        // is optional, so a failed or missing sub-reply leaves that field of the card at its
        // default.
        if (response.isSuccessWithData()) {
            if (jsonObject != null){
                BusinessCardInfo cardInfo = new BusinessCardInfo();
                GuildMemberInfo memberInfo = parseMemberInfo(bundle, jsonObject);
                if(memberInfo != null){
                    cardInfo.guildMemberInfo = memberInfo;
                }
                List<GuildGroupInfo> groupInfoList = parseJoinedGroups(bundle, jsonObject);
                if(groupInfoList != null){
                    cardInfo.joinedList = groupInfoList;
                }
                bundle.putParcelable("bundle_business_card_info", cardInfo);
            }
        } else {
            // On failure, state code 5002002 in the personal-info callback sets the not-in-guild
            // flag. When the data, that callback or its state object is absent, the flag is not set.
            JSONObject personalInfo = jsonObject == null ? null : jsonObject.optJSONObject("call_back_personal_info");
            JSONObject state = personalInfo == null ? null : personalInfo.optJSONObject("state");
            if(state != null && state.optInt("code") == 5002002){
                bundle.putBoolean("bundle_member_is_not_in_guild", true);
            }
        }
        return bundle;
    }

    public GuildMemberInfo parseMemberInfo(Bundle bundle, JSONObject jsonObject){
        JSONObject member = jsonObject.optJSONObject("call_back_personal_info");
        if (member != null) {
            // Re-wrapping the sub-object's text as a ServerResponse applies the same status and
            // data checks as a top-level reply.
            ServerResponse resp = new ServerResponse(member.toString());
            if (resp.isSuccessWithData()) {
                JSONObject json = (JSONObject) resp.getData();
                if(json != null){
                    return GuildMemberInfo.toGuildMember(json);
                }
            }
        }
        return null;
    }

    public List<GuildGroupInfo> parseJoinedGroups(Bundle bundle, JSONObject jsonObject){
        JSONObject object = jsonObject.optJSONObject("call_back_joined_list");
        if (object != null) {
            ServerResponse resp = new ServerResponse(object.toString());
            if (resp.isSuccessWithData()) {
                JSONObject json = (JSONObject) resp.getData();
                if(json != null){
                    // Group entries come from the list array inside the sub-reply's data; null is
                    // returned when the sub-reply is absent or unsuccessful.
                    return GuildGroupInfo.parseList(json.optJSONArray("list"));
                }
            }
        }
        return null;
    }
}
