package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that hear the result of every request, whoever sent it.
 */
public class RequestManagerHelper {

    private static final RequestManagerHelper instance = new RequestManagerHelper();

    private final CopyOnWriteArrayList<RequestManager.RequestListener> listeners =
            new CopyOnWriteArrayList<RequestManager.RequestListener>();

    public static RequestManagerHelper getInstance() {
        return instance;
    }

    public void addListener(RequestManager.RequestListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(RequestManager.RequestListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Request request, int resultCode, Bundle resultData) {
        for (RequestManager.RequestListener listener : listeners) {
            if (resultCode == 0) {
                listener.onRequestFinished(request, resultData);
            } else {
                listener.onRequestError(request, resultData,
                        resultData.getInt("app.velritia.cn.lib.datadroid.extra.connectionErrorStatusCode"),
                        resultData.getInt("app.velritia.cn.lib.datadroid.extra.error"),
                        resultData.getString("app.velritia.cn.lib.datadroid.extra.ResultMsg"));
            }
        }
    }
}
