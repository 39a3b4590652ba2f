/*
 * Uploads one local image file as a multipart form field and returns the server's paths for the
 * original and the zoomed picture. execute builds the upload address from the width, height and
 * zoom in the Request. It sends the file through executeUpload, uncompressed and unencrypted.
 * parseResponse needs both "zoom_pic" and "ori_pic" to be non-empty, and turns every failure into
 * a CodedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class UploadPictureOperation extends BaseRequestOperation {

    public UploadPictureOperation() {
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
    	int width = request.getInt("width");
    	int height = request.getInt("height");
    	int zoom = request.getInt("zoom");
    	String fileName = request.getString("path");
    	String field = request.getString("name");
    	// For width 200, height 100 and zoom 1, the query carries dimen=200x100&zoom=1 with a jpg
    	// suffix.
    	String url = "http://file.guild.dev.example/uploadFile?type=6&dimen=" +width+"x"+height+"&zoom="+zoom +"&suffix=jpg";
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        // Unlike the other operations, which send JSON bodies, this one sends the file as is, with
        // compression and encryption off.
        requestTask.setUseCompression(false);
        requestTask.setUseEncryption(false);
        // "name" becomes the form field name, and "path" is the local file to send.
        HttpClient2.FileUpload attachment = new HttpClient2.FileUpload(field, fileName);
        requestTask.addFileUpload(attachment);
        HttpClient2.HttpResult result = requestTask.executeUpload();
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        try {
        	JSONObject object = response.getRawJson();
        	String zoomPath = object.optString("zoom_pic");
        	String oriPath = object.optString("ori_pic");
        	bundle.putString("zoom_pic", zoomPath);
        	bundle.putString("ori_pic", oriPath);
        	// Both paths are put in the Bundle before this check, but a single empty one still
        	// fails the whole call.
        	if (TextUtils.isEmpty(zoomPath) || TextUtils.isEmpty(oriPath)) {
                throw new CodedException(response.getMsg(), response.getCode());
            }
        } catch (Exception e) {
            Logger.error(e);
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return bundle;
    }

}
