/*
 * Fetches HTML templates for a channel value sent as the "tv" parameter. The raw reply JSON is
 * parsed into an HtmlTemplateResult stored under htmlTemplateInfosKey. Parsing errors are only
 * logged, so callers get an empty Bundle rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.other.HtmlTemplateResult;

import java.util.HashMap;

public class HtmlTemplateRequest extends BaseRequestOperation {
    public static String channelParamKey = "tv";

    public static String htmlTemplateInfosKey = "htmlTemplateInfos";

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(context, request.getRequestPath(), 1);
        CachedRequestTask task = new CachedRequestTask(context, url, request);

        // Unlike most requests here, no JSON body or cache flags are set; the channel value goes
        // in the params map.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(channelParamKey, request.getString(channelParamKey));
        task.setParams(paramsMap);
        //执行http请求
        HttpClient2.HttpResult result = task.execute();
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle data = new Bundle();
        // The raw JSON is parsed whatever the server's status code is.
        if (null != response.getRawJson()) {
            try {
                HtmlTemplateResult htmlTemplateResult= HtmlTemplateResult.parse(response.getRawJson());
                data.putParcelable(htmlTemplateInfosKey, htmlTemplateResult);
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
        return data;
    }
}
