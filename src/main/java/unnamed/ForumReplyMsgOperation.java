/*
 * Fetches forum reply messages. execute sends a signed request that carries only the client info,
 * logs the reply, and passes it to the inherited handleResponse. parseResponse turns each entry of
 * data.list into a ForumReplayMsg and the data object itself into a ForumMsgCount, and returns
 * both as parcelables; a response that is not successful raises a WrappedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.ForumMsgCount;
import app.velritia.cn.model.pojo.ForumReplayMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumReplyMsgOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String uri = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, uri, request);

        task.setCommonParams(true);
        task.setSigned(true);

        ClientRequestJson json = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();

        task.setBody(json.toString());
        HttpClient2.HttpResult result = task.execute();
        Logger.logInfo("%s ForumReplyMsgOperation get result %s", "forum", result.body);
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle result = new Bundle();
        if (response.isSuccess()) {
            try {
                // The data object is rebuilt from its string form, so the parsing below works on a
                // separate object; a missing "data" key throws and ends up in the catch.
                JSONObject data = new JSONObject(response.getRawJson().getJSONObject("data").toString());
                JSONArray array = data.optJSONArray("list");
                ArrayList<ForumReplayMsg> mTotalReplyList = new ArrayList<ForumReplayMsg>();
                if (array != null) {
                    for(int index = 0; index < array.length(); index++) {
                        mTotalReplyList.add(ForumReplayMsg.parse(array.getJSONObject(index)));
                    }
                }
                // Without a "list" array an empty list is still stored, so "list" is present
                // whenever this line is reached.
                result.putParcelableArrayList("list", mTotalReplyList);
                result.putParcelable("msgCount", ForumMsgCount.parse(data));
            } catch (Exception e) {
                // A parse failure is only logged, so the caller can get a bundle with neither key,
                // or with "list" but no "msgCount".
                Logger.logException(e);
            }
        } else {
            throw new WrappedException();
        }
        return result;
    }
}
