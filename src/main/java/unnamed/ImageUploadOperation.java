/*
 * Uploads an image as a multipart form through the shared HTTP task and turns the reply into an
 * UploadResult. execute builds a "params" field containing the client info plus type, size and,
 * for fileType 1, zoom and suffix. It sends that field next to a "file" field holding the Uri,
 * then passes the reply body to handleResponse. parseResponse throws on any non-success; otherwise
 * it reads "url" and "thumbnailsUrl" into the parcel stored under "result_info".
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 */
public class ImageUploadOperation extends BaseRequestOperation {
    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        // The code and message are attached before the success check, but on failure they reach
        // callers only through the exception text.
        UploadResult result = new UploadResult();
        RequestResult res = new RequestResult();
        res.code = response.getCode();
        res.msg = response.getMsg();
        result.requestResult = res;
        if (!response.isSuccessWithData()) {
            throw new WrappedException("upload file exception, code:" + res.code
                    + " , msg:" + res.msg);
        }

        try {
            // optString gives an empty string for an absent field, so a reply without a thumbnail
            // URL still succeeds.
            JSONObject object = new JSONObject(response.getData().toString());
            result.url = object.optString("url");
            result.thumbnailsUrl = object.optString("thumbnailsUrl");
        } catch (JSONException e) {
            throw new WrappedException(e);
        }

        bundle.putParcelable("result_info", result);
        return bundle;
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        try {
            Uri uri = (Uri) request.getParcelable("request_param_uri");
            JSONObject data = new JSONObject();
            ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
            data.put("type", request.getInt("type"));
            // The size is sent as text; for example, width 640 and height 480 give "640x480".
            data.put("size", request.getInt("width") + "x" + request.getInt("height"));
            // Only fileType 1 adds zoom and suffix; any other value sends type and size alone.
            if (request.getInt("fileType") == 1) {
                data.put("zoom", request.getString("zoom"));
                data.put("suffix", request.getString("suffix"));
            }
            requestJson.setData(data);

            String requestUrl = ApiUtils.buildUrl2(context, request.getRequestPath());
            CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
            task.setCompressed(true);
            task.setEncrypted(true);
            // Two form fields are sent. "params" carries the client JSON as text, and "file"
            // carries the Uri for the task to read.
            HashMap<String, HttpClient2.FormField> map = new HashMap<String, HttpClient2.FormField>();
            HttpClient2.FormField formField = new HttpClient2.FormField();
            formField.value = requestJson.toString();
            map.put("params", formField);
            formField = new HttpClient2.FormField();
            formField.uri = uri;
            map.put("file", formField);
            task.setFormFields(map);
            HttpClient2.HttpResult result = task.executeUpload();
            return handleResponse(request, result.body);
        } catch (JSONException e) {
            Logger.error(e);
            throw new WrappedException(e);
        } 
    }
}
