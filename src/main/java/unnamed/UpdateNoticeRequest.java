/*
 * Edits an existing guild notice. execute puts guildId, noticeId and content into a JSON object
 * and passes it, with the request, to executeRequest using 2 as the third argument. parseResponse
 * leaves judging the reply to checkResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNoticeRequest extends BaseRequestOperation {

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        return checkResponse(response);
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        JSONObject json = new JSONObject();
        try {
            long guildId = request.getLong("guildId");
            json.put("guildId", guildId);
            long noticeId = request.getLong("noticeId");
            json.put("noticeId", noticeId);
            String content = request.getString("content");
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return executeRequest(context, request, 2, json);
    }
}
