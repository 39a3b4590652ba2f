/*
 * Asks whether any of the given games has float window configuration. execute sends each
 * GameInfo's package name and game id, plus the API level. parseResponse sets "check_result" to
 * true as soon as one returned entry has a non-empty config list. An empty game list, or any
 * exception while building or sending, ends in a WrappedException, so execute returns only through
 * handleResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowInfo;
import app.velritia.cn.model.parcel.floatwindow.GameInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowCheckRequest extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws WrappedException {
        //1.构建url
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setWriteCache(true);
        task.setReadCache(true);

        //2.构建request body
        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            // The class loader must be set before the list is read so the Bundle can unparcel
            // GameInfo objects.
            request.setClassLoader(GameInfo.class.getClassLoader());
            ArrayList<GameInfo> gameInfos = request.getParcelableArrayList("game_info");
            // A missing or empty list skips the request and falls through to the throw at the end.
            if(gameInfos != null && gameInfos.size() > 0){
                JSONObject data = new JSONObject();
                JSONArray list = new JSONArray();
                for(GameInfo gameInfo : gameInfos){
                    JSONObject game = new JSONObject();
                    game.put("pkgName", gameInfo.pkgName);
                    game.put("gameId", gameInfo.gameId);
                    list.put(game);
                }
                data.put("list", list);
                clientRequestJson.setData(data);
                clientRequestJson.putExtra("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
                task.setBody(clientRequestJson.toString());

                //3.do http request
                HttpClient2.HttpResult result = task.execute();

                //4.解析返回结果，并返回
                return handleResponse(request, result.body);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        throw new WrappedException();
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle resultData = new Bundle();
        if(response.isSuccessWithData()){
            try {
                JSONObject data = new JSONObject(response.getData().toString());
                JSONArray list = data.optJSONArray("list");
                // A missing or empty list sets false. A non-empty list with no matching entry
                // leaves the key unset, which Bundle.getBoolean reads as false.
                if(list != null && list.length() >0){
                    for(int i = 0; i < list.length(); i++){
                        JSONObject jsonObject = list.optJSONObject(i);
                        // Non-object entries are skipped rather than failing the check.
                        if(jsonObject == null){
                            continue;
                        }
                        FloatWindowInfo floatWindowInfo = FloatWindowInfo.parse(jsonObject);
                        // The first hit returns at once, so later entries are not parsed.
                        if(floatWindowInfo != null && floatWindowInfo.configList.size() > 0){
                            resultData.putBoolean("check_result", true);
                            return resultData;
                        }
                    }
                }else {
                    resultData.putBoolean("check_result", false);
                }
            } catch (JSONException e) {
                // A JSON error leaves the key unset, which also reads as false.
                Logger.error(e);
            }
        }

        // Also reached when the reply lacks success data; no exception is thrown, only an empty
        // Bundle is returned.
        return resultData;
    }
}
