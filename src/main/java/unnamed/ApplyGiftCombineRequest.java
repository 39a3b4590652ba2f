/*
 * Sends one encrypted, gzipped request that carries two server calls in order: an apply-gift call
 * built from the request's sceneId and applyCount, then a get-my-guild-info call. parseResponse
 * finds each sub-result in the reply data under the callback key it was sent with. A successful
 * apply fills the Bundle with consumeType, consumePrice and assignType. One apply error code
 * instead fills contribution from the guild info, and any other failure throws a CodedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.CombineRequestInfo;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyGiftCombineRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());

        // The task takes the request as well as the URL, and the two flags set on it cover the
        // whole body sent below.
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setEncrypt(true);
        task.setGzip(true);

        // The client-info object becomes the request body; the sub-requests are attached to it
        // below in place of a single data object.
        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);

        // The array order is the order of the calls, so the apply-gift call runs before the
        // guild-info call.
        JSONArray multiRequest = new JSONArray();

        try {
            JSONObject applyGiftData = new JSONObject();
            applyGiftData.put("sceneId", request.getString("sceneId"));
            applyGiftData.put("applyCount", request.getInt("applyCount"));

            // The first argument is the key the server uses to label this call's result, and
            // parseResponse reads the result back by that same key.
            Object applyGiftEnvelope = ApiUtils.buildEnvelope("call_back_apply_gift", "guild.storage.gift.applyGift", applyGiftData, null);
            multiRequest.put(applyGiftEnvelope);

            JSONObject guildInfoData = new JSONObject();
            // The guild-info call sends empty data; its result is read only when the apply call
            // fails with the code handled in parseResponse.
            Object guildInfoEnvelope = ApiUtils.buildEnvelope("call_back_guild_info", "guild.basic.getMyGuildInfo", guildInfoData, null);
            multiRequest.put(guildInfoEnvelope);

            clientRequestJson.setDataArray(multiRequest);
            clientRequestJson.setOption(CombineRequestInfo.getCombineModeObject("serial"));
        } catch (JSONException e) {
            // On a JSONException the error is only logged, and the body is still sent with
            // whatever fields were set before the failure.
            Logger.error(e);
        }

        task.setBody(clientRequestJson.toString());

        String response = task.execute().body;
        return handleResponse(request, response);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        // A failure of the combined reply as a whole throws with the outer code, before either
        // sub-result is looked at.
        if (response.isSuccessWithData()) {
            JSONObject data = (JSONObject) response.getData();
            if (data != null) {
                // If the reply has no apply-gift entry, the empty Bundle is returned without
                // error.
                JSONObject applyGiftData = data.optJSONObject("call_back_apply_gift");
                if (applyGiftData != null) {
                    // Each sub-result is a complete server response of its own, so it is wrapped
                    // again to check its own success flag and code.
                    ServerResponse applyGiftResponse = new ServerResponse(applyGiftData.toString());
                    if (applyGiftResponse.isSuccessWithData()) {
                        JSONObject detail = (JSONObject) applyGiftResponse.getData();
                        bundle.putInt("consumeType", detail.optInt("consumeType"));
                        bundle.putInt("consumePrice", detail.optInt("consumePrice"));
                        bundle.putInt("assignType", detail.optInt("assignType"));
                    } else {
                        // this error code asks for the guild's contribution instead
                        if (applyGiftResponse.getCode() == 5002665) {
                            // If the guild-info entry is missing, the Bundle comes back empty with
                            // no contribution key.
                            JSONObject guildData = data.optJSONObject("call_back_guild_info");
                            if (guildData != null) {
                                ServerResponse guildResponse = new ServerResponse(guildData.toString());
                                if (guildResponse.isSuccessWithData()) {
                                    GuildInfo guildInfo = GuildInfo.parse((JSONObject) guildResponse.getData());
                                    bundle.putInt("contribution", guildInfo.contribution);
                                } else {
                                    // A failed guild-info call is reported with the apply call's
                                    // message and code, so the caller sees the original apply
                                    // error.
                                    throw new CodedException(applyGiftResponse.getMsg(), applyGiftResponse.getCode());
                                }
                            }
                        } else {
                            throw new CodedException(applyGiftResponse.getMsg(), applyGiftResponse.getCode());
                        }
                    }
                }
            }
        } else {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return bundle;
    }
}
