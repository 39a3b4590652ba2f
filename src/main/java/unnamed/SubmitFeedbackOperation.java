/*
 * Submits user feedback. email, content and model are copied from the request into parameters of
 * the same names, and the task is sent with setPost(false). The result Bundle holds true under
 * "sumbitFeedback" only when the top-level "status" of the response equals "000000".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import java.util.HashMap;

import org.json.JSONObject;

public class SubmitFeedbackOperation extends BaseRequestOperation{
    public static String emailKey = "email";
    public static String contentKey = "content";
    public static String modelKey = "model";

    /**
     * The Bundle key for the success flag. It is absent on failure, so Bundle.getBoolean returns
     * its default false.
     */
    public static String submitFeedbackAction = "sumbitFeedback";

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException{
        String url = ApiUtils.buildUrl(context, request.getRequestPath());

        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);

        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put(emailKey, request.getString(emailKey));
        extras.put(contentKey, request.getString(contentKey));
        extras.put(modelKey, request.getString(modelKey));

        // All three values go as form parameters, not in a JSON body.
        requestTask.setParams(extras);
        // The only operation here that calls setPost(false); the report and splash operations
        // leave the default.
        requestTask.setPost(false);
        HttpClient2.HttpResult cachedResult = requestTask.execute();
        return handleResponse(request, cachedResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response){
        Bundle bundle = new Bundle();

        try{
            JSONObject resultJson = response.getRawJson();
            if(resultJson != null){
                // Any other status leaves the Bundle empty.
                if("000000".equals(resultJson.getString("status"))){
                    bundle.putBoolean(submitFeedbackAction, true);
                }
            }
        }catch (Exception e){
            // A missing "status" makes getString throw a JSONException. It is logged, and the
            // empty Bundle is returned.
            Logger.logError(e);
        }

        return bundle;
    }


}
