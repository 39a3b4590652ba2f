/*
 * Copies nine string fields from the request into parameters with the same names, sends them with
 * the task's default settings (no cache flags and no setPost call), and reports success as true
 * under "sumbitReport" when the top-level "status" is "000000".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Submits a report about a game, with contact details and a report type, as form parameters.
 */
public class SubmitReportOperation extends BaseRequestOperation {
    /**
     * Each key is used both to read the Request and as the parameter name sent. Changing one value
     * changes both.
     */
    public static String gameIdKey = "gameid";
    public static String gameNameKey = "gamename";
    public static String gameVersionKey = "gameversion";
    public static String contentKey = "content";
    public static String modelKey = "model";
    public static String reportTypeKey = "reporttype";
    public static String uidKey = "uid";
    public static String telKey = "tel";
    public static String emailKey = "email";

    public static String submitReportAction = "sumbitReport";

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException{
        String url = ApiUtils.buildUrl(context, request.getRequestPath());

        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);

        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put(gameIdKey, request.getString(gameIdKey));
        extras.put(gameNameKey, request.getString(gameNameKey));
        extras.put(gameVersionKey, request.getString(gameVersionKey));
        extras.put(contentKey, request.getString(contentKey));
        extras.put(modelKey, request.getString(modelKey));
        extras.put(reportTypeKey, request.getString(reportTypeKey));
        extras.put(uidKey, request.getString(uidKey));
        extras.put(telKey, request.getString(telKey));
        extras.put(emailKey, request.getString(emailKey));

        // setPost is not called here, unlike in the feedback operation, so the task's default
        // applies.
        requestTask.setParams(extras);
        HttpClient2.HttpResult cachedResult = requestTask.execute();
        return handleResponse(request, cachedResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response){
        Bundle bundle = new Bundle();

        try{
            JSONObject resultJson = response.getRawJson();
            if(resultJson != null){
                // Success requires "status" to equal "000000" exactly. Any other value leaves the
                // Bundle without submitReportAction.
                if("000000".equals(resultJson.getString("status"))){
                    bundle.putBoolean(submitReportAction, true);
                }
            }
        }catch (Exception e){
            // A missing "status" or a parse error is logged, and an empty Bundle is returned
            // instead of throwing.
            Logger.logError(e);
        }

        return bundle;
    }
}
