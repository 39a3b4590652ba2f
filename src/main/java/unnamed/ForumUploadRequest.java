/*
 * Uploads an image for a forum post. execute builds a JSON body with gameid, filename, filedesc,
 * filetype, filesize and filedata, the image re-encoded as JPEG and then Base64. It posts the body
 * through CachedRequestTask with cache read and write on, and hands the reply to handleResponse.
 * parseResponse turns a successful reply with data into a ForumUploadFile stored under "data",
 * attaching the uri that execute saved in fileUri. That field carries state from execute to
 * parseResponse on the same instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.ForumUploadFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumUploadRequest extends BaseRequestOperation {

    /**
     * Set in execute and read in parseResponse.
     */
    private Uri fileUri;

    @Override
    public Bundle execute(Context context, Request request) throws  CodedException, WrappedException {

        String url = ApiUtils.buildUrl(request.getRequestPath());

        CachedRequestTask httpTask = new CachedRequestTask(context, url, request);
        httpTask.setCacheRead(true);
        httpTask.setCacheWrite(true);

        JSONObject jb = new JSONObject();
        ClientRequestJson clientData = ApiUtils.getClientInfo(context);
        String path = "";
        try {
            //gameid filename filedesc filetype  filesize  filedata
            jb.put("gameid", request.getInt("gameid"));
            jb.put("filename", request.getString("filename"));
            jb.put("filedesc",request.getString("filedesc"));
            jb.put("filetype",request.getString("filetype"));
            jb.put("filesize",request.getInt("filesize"));

            fileUri = (Uri) request.getParcelable("fileUri");
            path = fileUri.getPath();
            // If reading or decoding fails, the helper returns an empty string and execute fails
            // without sending.
            String fileString = encodeImageToBase64(path);
            if (fileString.isEmpty()) {
                throw new WrappedException();
            }
            jb.put("filedata", fileString);

            // Data is attached only if every put succeeds; a JSONException is logged and the
            // request is still sent without data.
            clientData.setData(jb);
        } catch (JSONException e) {
            Logger.logException(e);
        }

        httpTask.setBody(clientData.toString());
        HttpClient2.HttpResult response = httpTask.execute();

        return handleResponse(request, response.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws CodedException, WrappedException {
        Bundle resultData = new Bundle();

        // Interpret server responses

        if (serverResponse.isSuccessWithData()) {
            try {
                // Any parse failure, including data that is not a JSONObject, becomes a
                // WrappedException with no message.
                ForumUploadFile res = ForumUploadFile.parse((JSONObject)serverResponse.getData());
                res.uri = fileUri;
                resultData.putParcelable("data", res);
            } catch (Exception e) {
                throw new WrappedException();
            }
        } else {
            // The server's message and code are passed on in the exception.
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        }

        // Return
        return resultData;
    }


    /**
     * Decodes the whole file to a Bitmap, recompresses it as JPEG at quality 70, and
     * Base64-encodes it with DEFAULT flags, which wrap lines. Any Exception, including one caused
     * by a file that does not decode, leaves the empty string.
     */
    private String encodeImageToBase64(String path){
        InputStream inputStream = null;
        //encodedString是进行base64编码后的图片字符串
        String encodedString = "";
        File file = new File(path);
        try
        {
            inputStream = new FileInputStream(file);
            Bitmap bitmap  = BitmapFactory.decodeStream(inputStream);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] appicon = baos.toByteArray();
            encodedString = Base64.encodeToString(appicon, Base64.DEFAULT);
        }catch(Exception e)
        {
            Logger.logError("ForumEditFragment#uploadImg error: "+e);
        }
        finally{
            // The stream is closed whether or not encoding succeeded; errors on close are ignored.
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
            }
        }
        return encodedString;
    }
}
