package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;

/**
 * 一些简单GET请求，不需要处理返回数据，封装在此。
 */
public class GetRequestService implements RequestService.RequestExecutor {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException {
        // The request path is used as the URL as given, without ApiUtils.buildUrl, and any
        // CodedException from the task reaches the caller.
        CachedRequestTask task = new CachedRequestTask(context, request.getRequestPath(), request);
        task.setMethod(HttpClient2.HttpMethod.GET);
        task.execute();

        return null;
    }
}
