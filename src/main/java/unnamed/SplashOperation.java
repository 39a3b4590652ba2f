/*
 * Fetches splash information. The request's "res" value goes as the only parameter, and the raw
 * top-level JSON of the response is parsed into a SplashResult stored under "splashUpdateInfos".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.other.SplashResult;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashOperation extends BaseRequestOperation{
    /**
     * Each key is used both to read the request and as the name sent on the wire or used in the
     * result Bundle. Changing a value changes both.
     */
    public static String resKey = "res";
    public static String splashInfoKey = "splashUpdateInfos";

    /**
     * Sends "res" as a form parameter rather than in a JSON body, with no cache flags set.
     */
    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException{
        // Uses the buildUrl overload that takes a Context, as the other form-parameter operations
        // here do.
        String url = ApiUtils.buildUrl(context, request.getRequestPath());

        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);

        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put(resKey, request.getString(resKey));

        requestTask.setParams(extras);
        HttpClient2.HttpResult cachedResult = requestTask.execute();
        return handleResponse(request, cachedResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response){
        Bundle bundle = new Bundle();

        try{
            // Reads the whole raw JSON rather than getData(), and does no success check.
            JSONObject resultJson = response.getRawJson();
            if(resultJson != null){
                SplashResult splashResult = SplashResult.parse(resultJson);
                bundle.putParcelable(splashInfoKey, splashResult);
            }
        }catch (Exception e){
            // Errors are logged and not thrown. Callers must check whether splashInfoKey is
            // present, because a failure leaves the Bundle empty.
            Logger.logError(e);
        }

        return bundle;
    }
}
