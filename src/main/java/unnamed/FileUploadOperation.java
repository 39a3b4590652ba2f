/*
 * Uploads the content behind a Uri by reading it fully into memory and POSTing the raw bytes to an
 * upload endpoint. The query string is built from the request's type and size values. The
 * "filetype" value picks both the URL shape and how the reply is unpacked: 0 returns the body text
 * under "content", and 1 parses it as JSON into "ori_pic" and "zoom_pic". Any failure along the
 * way is logged and rethrown as one generic WrappedException.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FileUploadOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request) throws WrappedException {
		String requestUrl = null;
		Bundle bundle = new Bundle();
		try {
			// Unknown filetype values return null before any I/O happens, so callers must handle a
			// null bundle.
			switch (request.getInt("filetype")) {
			case 0: // 临时文件
				// For example, type 2, width 640 and height 480 give path +
				// "/uploadFile?type=2&dimen=640x480".
				requestUrl = request.getRequestPath()
						+ "/uploadFile" + "?type="
						+ request.getInt("type") + "&dimen="
						+ request.getInt("width") + "x"
						+ request.getInt("height");
				break;
			case 1: // 带缩略图的临时文件
				// Same as case 0 plus zoom and suffix; for example, zoom 1 and suffix "jpg" append
				// "&zoom=1&suffix=jpg".
				requestUrl = request.getRequestPath()
						+ "/uploadFile" + "?type=" + request.getInt("type")
						+ "&dimen=" + request.getInt("width") + "x"
						+ request.getInt("height") + "&zoom=" + request.getInt("zoom") + "&suffix="
						+ request.getString("suffix");
				break;
			default:
				return null;
			}

			// The class loader is set before reading the Parcelable so the Uri can be unmarshalled
			// from the request's extras.
			request.setClassLoader(Uri.class.getClassLoader());
			Uri uri = (Uri) request.getParcelable("uri");
			InputStream is;
			is = context.getContentResolver().openInputStream(uri);

			// The whole file is buffered in 1 KB chunks so its exact length is known for the
			// Content-Length header. The input stream is closed even if a read throws.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			try {
			while (true) {
				int count = is.read(chunk);
				if (count == -1)
					break;
				bytes.write(chunk, 0, count);
			}
			} finally {
				is.close();
			}
			byte[] data = bytes.toByteArray();
			bytes.close();

			URL url = new URL(requestUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);  
            con.setDoInput(true);  
            con.setRequestMethod("POST");  
            con.setUseCaches(false);
            con.setInstanceFollowRedirects(true);
			con.setRequestProperty("Content-Type", "multipart/form-data");  
            con.setRequestProperty("Content-Length", String.valueOf(data.length));
            // Connecting may take at most 5 s and each read 10 s. A timeout surfaces as an
            // exception and ends in "file upload fail".
            con.setConnectTimeout(5000);
            con.setReadTimeout(10000);
            con.connect();
			
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            out.write(data, 0, data.length);

            out.flush();
            out.close();
            
            StringBuilder sb = new StringBuilder();
            // Only HTTP 200 is accepted. Any other status disconnects and throws, and the outer
            // catch rewraps that exception.
            int res = con.getResponseCode();

            if (res == HttpURLConnection.HTTP_OK) {  
                is = con.getInputStream();  
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
                String line;  
                try {
                while ((line = reader.readLine()) != null) {  
                    sb.append(line);  
                } 
                } finally {
                    reader.close();
                    con.disconnect();
                }
                String s = sb.toString(); 
                // An empty body counts as failure even with status 200.
                if (TextUtils.isEmpty(s)) {
                	throw new WrappedException("result is null");
                }
                // filetype is read a second time here. It already matched 0 or 1 above, so the
                // default branch is not reached.
                switch (request.getInt("filetype")) {
                case 0: // 临时文件   
                	bundle.putString("content", s);
                    break;
                case 1: // 带缩略图的临时文件
                	JSONObject json = new JSONObject(s);
                	bundle.putString("ori_pic", json.optString("ori_pic"));
                	bundle.putString("zoom_pic", json.optString("zoom_pic"));
    				break;
                default:
                    break;
                }
            }else{
            	con.disconnect();
            	throw new WrappedException("error code:" + res);
            }

		} catch (Exception e) {
			// Every exception, including the WrappedExceptions thrown above, is logged and
			// replaced by a generic one, so the specific message does not reach callers.
			Logger.error(e);
			throw new WrappedException("file upload fail");
		}
		return bundle;
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) {
		return null;
	}
}
