package app.velritia.cn.lib.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.ArrayList;

import app.velritia.cn.lib.datadroid.service.RequestService;

/**
 * Sends each Request to the request service in an Intent and hands the result the service sends
 * back (code 0 success, -1 failure) to the caller's listener on the main thread.
 */
public abstract class RequestManager {

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        /** statusCode is the server's state code (or the connection error's), errorType 1 connection, 2 data, 3 custom. */
        void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message);
    }

    private final Context context;
    private final Class<? extends RequestService> requestService;
    private final ArrayList<RequestReceiver> inProgress = new ArrayList<RequestReceiver>();

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.requestService = requestService;
    }

    public final void execute(Request request, RequestListener listener) {
        RequestReceiver receiver = new RequestReceiver(request, listener);
        synchronized (inProgress) {
            inProgress.add(receiver);
        }
        Intent intent = new Intent(context, requestService);
        intent.putExtra("app.velritia.cn.lib.datadroid.extra.request", request);
        intent.putExtra("app.velritia.cn.lib.datadroid.extra.receiver", receiver);
        context.startService(intent);
    }

    public final void sendRequest(Request request, RequestListener listener) {
        execute(request, listener);
    }

    public final void send(Request request, RequestListener listener) {
        execute(request, listener);
    }

    /** The listener is no longer called for the requests it is waiting on. */
    public final void removeRequestListener(RequestListener listener) {
        synchronized (inProgress) {
            for (RequestReceiver receiver : inProgress) {
                if (receiver.listener == listener) {
                    receiver.listener = null;
                }
            }
        }
    }

    private final class RequestReceiver extends ResultReceiver {
        private final Request request;
        private RequestListener listener;

        RequestReceiver(Request request, RequestListener listener) {
            super(new Handler(Looper.getMainLooper()));
            this.request = request;
            this.listener = listener;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            synchronized (inProgress) {
                inProgress.remove(this);
            }
            unnamed.RequestManagerHelper.getInstance().dispatch(request, resultCode, resultData);
            if (listener == null) {
                return;
            }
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
