package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Client of the account server. Each call POSTs {"id", "service", "client": {"si", "sessionId",
 * "ex", "checkUpdate"}, "data", "sign"} as JSON to {address}/api/{service} and reads the reply as an
 * ApiResponse; a failed exchange gives code 99. A signed call carries sign = md5(data + si).
 */
public class HttpClient3 {
    private static final int TIMEOUT_MS = 15000;

    public ApiResponse send(String service, AccountServiceRequest req, PlainApiConfig config) {
        return post(service, req, config);
    }

    public static ApiResponse post(String service, AccountServiceRequest req, PlainApiConfig config) {
        return exchange(AccountStore.getServerAddress(), service, req.toJson().toString(), false, SessionHolder.sessionId, DeviceInfo.extraInfo, config.isSigned());
    }

    public static ApiResponse post(String service, AccountServiceRequest req, String sessionId) {
        return exchange(AccountStore.getServerAddress(), service, req.toJson().toString(), false, sessionId, DeviceInfo.extraInfo, false);
    }

    public static ApiResponse postTo(String address, String service, AccountServiceRequest req, boolean checkUpdate, String sessionId) {
        return exchange(address, service, req.toJson().toString(), checkUpdate, sessionId, DeviceInfo.extraInfo, false);
    }

    /**
     * data is the JSON text of the fields; a null address means the configured server.
     */
    public static ApiResponse request(String address, String service, String data, String extraInfo) {
        return exchange(address != null ? address : AccountStore.getServerAddress(), service, data, false, SessionHolder.sessionId, extraInfo, false);
    }

    private static ApiResponse exchange(String address, String service, String data, boolean checkUpdate, String sessionId, String extraInfo, boolean signed) {
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            JSONObject client = new JSONObject();
            String si = ConfigStore.getSi();
            client.put("si", si);
            client.put("sessionId", sessionId);
            client.put("ex", extraInfo);
            client.put("checkUpdate", checkUpdate);
            body.put("id", System.currentTimeMillis());
            body.put("service", service);
            body.put("client", client);
            body.put("data", new JSONObject(data));
            if (signed) {
                body.put("sign", md5(data + si));
            }
            conn = (HttpURLConnection) new URL(address + "/api/" + service).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            if (in != null) {
                in.close();
            }
            return ApiResponse.parse(reply.toString("UTF-8"));
        } catch (Exception e) {
            AccountLogger.error("HttpClient3", service, String.valueOf(e));
            return ApiResponse.error(99, "网络没有响应，请稍后再试");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
