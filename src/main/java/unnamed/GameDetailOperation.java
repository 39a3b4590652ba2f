/*
 * Fetches the data for a game detail view in one round trip. execute packs four labelled
 * sub-requests for the game id into a single signed body: detail under "Detail", game status under
 * "Forum", board url under "Status" and reference info under "DataBase". parseResponse hands the
 * whole combined data object to GameDetail.parse. A reply without success and data raises a
 * WrappedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.game.GameDetail;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameDetailOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String uri = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, uri, request);

        task.setCommonParams(true);
        task.setSigned(true);

        ClientRequestJson json = ApiUtils.getClientInfo(context);

        // Each element of items is one envelope built by buildEnvelope, with a label, a method
        // name, its own data and a one-item page query.
        JSONArray items = new JSONArray();
        try {
            int gid = request.getInt("gid");
            // 游戏属性和介绍
            JSONObject data = new JSONObject();
            data.put("gameId", gid);
            // The filter is applied only to the detail query's data; the other three envelopes
            // carry none.
            ApiUtils.putFilter(0, null, null, data);
            items.put(ApiUtils.buildEnvelope("Detail", "game.basic.data.getDetail",
                    data, ApiUtils.buildPageQuery(1, 1, "")));

            // The gameIds key takes an array, which here holds the single gid.
            JSONArray gids = new JSONArray();
            gids.put(gid);
            data = new JSONObject();
            data.put("gameIds", gids);
            items.put(ApiUtils.buildEnvelope("Forum", "game.basic.data.getGameStatus",
                    data, ApiUtils.buildPageQuery(1, 1, "")));

            //攻略板block
            data = new JSONObject();
            JSONArray gidArray = new JSONArray();
            gidArray.put(gid);
            data.put("gameIds", gidArray);
            data.put("from", 1);
            items.put(ApiUtils.buildEnvelope("Status", "article.basic.forum.getBoardUrlByGameId",
                    data, ApiUtils.buildPageQuery(1, 1, "")));

            data = new JSONObject();
            data.put("gameId", gid);
            items.put(ApiUtils.buildEnvelope("DataBase", "game.basic.data.getRefInfo",
                    data, ApiUtils.buildPageQuery(1, 1, "")));

            json.setDataArray(items);
        } catch (Exception e) {
            // setDataArray is the last step in the try, so any failure sends a body with the
            // client info and no sub-requests; the error is only logged.
            Logger.logException(e);
        }
        Logger.logInfo("GameDetailOperation#execute request:" + json.toString());
        task.setBody(json.toString());
        HttpClient2.HttpResult result = task.execute();
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Logger.logInfo("GameDetailOperation#parseResult response:" + response.getRawJson());
        Bundle result = new Bundle();
        if (response.isSuccessWithData()) {
            JSONObject data = (JSONObject) response.getData();
            // An empty data object leaves the bundle empty rather than storing an empty
            // GameDetail.
            if (data != null && data.length() > 0) {
                result.putParcelable("result", GameDetail.parse(data));
            }
        } else {
            throw new WrappedException();
        }

        return result;
    }
}
