/*
 * Uploads a file from a Uri through the request manager and reports the outcome to one
 * UploadListener. The shorter uploadFile overloads fill in defaults and all end in the
 * seven-argument version. A finished request is split into success or failure by the parcelled
 * UploadResult, while a request error becomes a failure with its status code and message.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

public class UploadRequester implements RequestManager.RequestListener {
    /**
     * When null, replies are still received but nothing is reported.
     */
    private UploadListener listener;

    public UploadRequester(UploadListener listener) {
        this.listener = listener;
    }

    public void uploadFile(Uri uri, int fileType, int type, int width, int height, String zoom, String suffix) {
        BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
        RequestManager requestManager = appInstance.getRequestManager();
        requestManager.execute(ApiRequestFactory.createFileUploadRequest(uri, fileType, type, width, height, zoom, suffix), this);
    }

    /**
     * Uses fileType 1.
     */
    public void uploadFile(Uri uri, int type, int width, int height, String zoom, String suffix) {
        uploadFile(uri, 1, type, width, height, zoom, suffix);
    }

    /**
     * Uses fileType 0, width 1, height 1, zoom "0" and an empty suffix.
     */
    public void uploadFile(Uri uri, int type) {
        uploadFile(uri, 0, type, 1, 1, "0", "");
    }

    /**
     * Uses type 4 with the type-only defaults.
     */
    public void uploadFile(Uri uri) {
        uploadFile(uri, 4);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (listener != null) {
            // The class loader must be set before unparcelling, or the Bundle cannot rebuild
            // UploadResult.
            resultData.setClassLoader(UploadResult.class.getClassLoader());
            UploadResult result = resultData.getParcelable("result_info");
            if (result != null) {
                // A finished request can still be a failure, decided by the server result carried
                // inside the parcel.
                if (result.requestResult.isSuccess()) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(result.requestResult);
                }
            } else {
                // If the reply has no result, the listener gets code -1 with the localized upload
                // error text.
                listener.onFailure(new RequestResult(-1, BrivoViaClientApplication.getAppInstance().getString(R.string.upload_error)));
            }
        }
    }


    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (listener != null) {
            // The transport status code and message are passed through unchanged.
            listener.onFailure(new RequestResult(statusCode, message));
        }
    }

    /**
     * For each finished or failed request, a non-null listener gets exactly one of these two
     * calls.
     */
    public interface UploadListener {
        void onSuccess(UploadResult result);

        void onFailure(RequestResult requestResult);
    }
}
