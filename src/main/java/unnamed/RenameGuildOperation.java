/*
 * Sends a guild rename carrying the new name and a password taken from the Request. It goes
 * through the inherited executeRequest, and the Bundle built by checkResponse is returned
 * unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RenameGuildOperation extends BaseRequestOperation {

    public RenameGuildOperation() {
        super();
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        JSONObject data = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a missing "newName" or
            // "password" is simply left out of the body.
            data.put("newName", request.getString("newName"));
            data.put("password", request.getString("password"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return executeRequest(context, request, 2, data);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        return checkResponse(response);
    }
}
