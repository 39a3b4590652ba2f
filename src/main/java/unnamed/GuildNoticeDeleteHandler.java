/*
 * Deletes a guild notice. execute packs guildId and noticeId into a JSON object and hands it to
 * the inherited executeRequest, while parseResponse delegates entirely to checkResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildNoticeDeleteHandler extends BaseRequestOperation {

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        return checkResponse(response);
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request still goes out with whichever fields
        // were set.
        try {
            jsonObject.put("guildId", request.getLong("guildId"));
            jsonObject.put("noticeId", request.getLong("noticeId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return executeRequest(context, request, 2, jsonObject);
    }
}
