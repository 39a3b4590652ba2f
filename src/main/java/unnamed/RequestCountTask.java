/*
 * Base for red-point count requests. refresh stores the callback, builds the request through the
 * subclass and runs it on the application's RequestManager with this object as listener. On
 * success the subclass turns the result Bundle into a type-to-count map, passed with the
 * subclass's cache key to the callback; on error the callback only hears onFailed.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.util.Map;

public abstract class RequestCountTask implements RequestManager.RequestListener {

    /**
     * Only the latest refresh's callback is kept, and it receives the result of any request still
     * running.
     */
    private Callback callback;

    public void refresh(Callback callback) {
        this.callback = callback;

        Request request = this.buildRequest();
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        Map<String, Integer> counts = this.parseCounts(resultData);
        String key = this.getCacheKey();
        if (callback != null) {
            callback.onCountsLoaded(key, counts);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int errorCode, int statusCode, String message) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    public abstract String getCacheKey();

    public abstract Map<String, Integer> parseCounts(Bundle resultData);

    public abstract Request buildRequest();

    public interface Callback {

        void onFailed();

        void onCountsLoaded(String key, Map<String, Integer> countMap);
    }

}
