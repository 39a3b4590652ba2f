/*
 * Fetches search suggestions for a keyword. It implements RequestExecutor directly and parses the
 * reply itself, so no reward scan runs and no error code is stored on the request.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;
import app.velritia.cn.model.parcel.search.SearchAutoCompleteData;

import org.json.JSONObject;

public class SearchAutoCompleteOperation implements RequestService.RequestExecutor{

    /**
     * Key names shared with callers. The keyword is read from the request under keywordParam, and
     * suggestions are returned under resultKey.
     */
    public static String keywordParam = "keyword";
    public static String resultKey = "searchAutoComplete";

    @Override
    public Bundle execute(Context context, Request request) throws CodedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        Logger.logDebug(url);
        CachedRequestTask rt = new CachedRequestTask(context, url, request);
        rt.setUseCache(true);
        rt.setSaveCache(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONObject json = new JSONObject();
        try {
            json.put(keywordParam,request.getString(keywordParam));
            // Adds a "response" filter with flag 0 and no include or exclude lists to the data
            // object.
            ApiUtils.putFilter(0, null, null, json);
            requestJson.setData(json);
            // The body is set inside the try, so an exception before this line sends the request
            // with no body.
            rt.setBody(requestJson.toString());
        }catch (Exception e){
            Logger.logError(e);
        }
        HttpClient2.HttpResult result = rt.execute();
        Logger.logDebug(result.body);
        return parseResult(result.body);
    }

    /**
     * Returns an empty bundle when the reply fails, has no data object, or "list" cannot be
     * parsed.
     */
    private Bundle parseResult(String body){
        Bundle bundle = new Bundle();
        ServerResponse response = new ServerResponse(body);
        if(response != null && response.isSuccessWithData()){
            JSONObject json = (JSONObject) response.getData();
            if(json != null){
                try{
                    SearchAutoCompleteData prompt = SearchAutoCompleteData.parse(json.getJSONArray("list"));
                    bundle.putParcelable(resultKey,prompt);
                }catch (Exception e){
                    Logger.logError(e);
                }
            }
        }

        return bundle;
    }

}
