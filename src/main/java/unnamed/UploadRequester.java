package unnamed;

import android.net.Uri;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

/**
 * Starts file uploads and turns each response into a listener call. With a null listener, every
 * result is dropped.
 */
public class UploadRequester implements RequestManager.RequestListener {
    private UploadListener listener;

    public UploadRequester(UploadListener listener) {
        this.listener = listener;
    }

    public void uploadFile(Uri uri, int uploadType, int width, int height, int quality, String marker, String isDeal) {
        BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
        RequestManager requestManager = appInstance.getRequestManager();
        requestManager.execute(ApiRequestFactory.createFileUploadRequest(uri, uploadType, width, height, quality, marker, isDeal), this);
    }

    /**
     * Uses uploadType 1.
     */
    public void uploadFile(Uri uri, int width, int height, int quality, String marker, String isDeal) {
        uploadFile(uri, 1, width, height, quality, marker, isDeal);
    }

    /**
     * Uses uploadType 0, height 1, quality 1, marker "0" and an empty isDeal.
     */
    public void uploadFile(Uri uri, int width) {
        uploadFile(uri, 0, width, 1, 1, "0", "");
    }

    /**
     * Uses width 4 with the width-only defaults.
     */
    public void uploadFile(Uri uri) {
        uploadFile(uri, 4);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (listener != null) {
            // The class loader must be set so that UploadResult can be unparcelled.
            resultData.setClassLoader(UploadResult.class.getClassLoader());
            UploadResult result = resultData.getParcelable("result_info");
            if (result != null) {
                if (result.requestResult.isSuccess()) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(result.requestResult);
                }
            } else {
                // A response without "result_info" is reported as a failure with code -1 and a
                // string resource.
                listener.onFailure(new RequestResult(-1, BrivoViaClientApplication.getAppInstance().getString(R.string.upload_error)));
            }
        }
    }


    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (listener != null) {
            // Transport errors go straight to onFailure with the request's code and message.
            listener.onFailure(new RequestResult(statusCode, message));
        }
    }

    public interface UploadListener {
        void onSuccess(UploadResult result);

        void onFailure(RequestResult requestResult);
    }
}
