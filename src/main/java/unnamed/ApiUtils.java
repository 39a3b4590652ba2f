/*
 * Builds request URLs and JSON request bodies for the app's API calls. URL builders join a host
 * from ApiHostFactory with a request path. The Context overloads also append a shared query string
 * of client parameters. getClientInfo keeps one cached ClientRequestJson template in a static
 * field and gives each caller a new object holding per-call user and device values, which the
 * operation classes then fill with data and page info. Both static caches are built lazily under
 * the class lock, and resetClientInfo drops the body template so the next call rebuilds it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {

    /**
     * Cached body template, built by getClientInfo and read or changed inside the synchronized
     * methods. Null means it is rebuilt on the next call.
     */
    public static ClientRequestJson clientInfo = null;
    /**
     * Cached fixed part of the query string, starting with "?". resetClientInfo does not clear it,
     * so values such as version or channel keep what they were when it was first built.
     */
    public static String commonQuery = null;

    /**
     * Uses provider 1 with the given host index, so the result is host + path +
     * "?platform=android&..." plus the per-call parameters.
     */
    public static String buildUrl(Context context, String requestPath, int host) {
        String prefix = ApiHostFactory.getProvider(1).getHost(host);
        String commonQuery = buildCommonQuery(context);
        return new StringBuilder(prefix).append(requestPath).append(commonQuery).toString();
    }

    /**
     * Same as the overload above, with host index 0.
     */
    public static String buildUrl(Context context, String requestPath) {
        String prefix = ApiHostFactory.getProvider(1).getHost(0);
        String commonQuery = buildCommonQuery(context);
        return new StringBuilder(prefix).append(requestPath).append(commonQuery).toString();
    }

    /**
     * The overloads without a Context add no query string, only host plus path.
     */
    public static String buildUrl(String requestPath, int host) {
        String prefix = ApiHostFactory.getProvider(1).getHost(host);
        return new StringBuilder(prefix).append(requestPath).toString();
    }

    public static String buildUrl(String requestPath) {
        String prefix = ApiHostFactory.getProvider(1).getHost(0);
        return new StringBuilder(prefix).append(requestPath).toString();
    }
    /**
     * Here the int picks the provider and host index 0 is used. buildUrl(int, String) and
     * buildUrl(String, int) differ only in argument order, so swapping the arguments changes which
     * overload runs.
     */
    public static String buildUrl(int apiProvider,String requestPath) {
        String prefix = ApiHostFactory.getProvider(apiProvider).getHost(0);
        return new StringBuilder(prefix).append(requestPath).toString();
    }

    public static String buildUrl(int apiProvider,String requestPath,int host) {
        String prefix = ApiHostFactory.getProvider(apiProvider).getHost(host);
        return new StringBuilder(prefix).append(requestPath).toString();
    }

    /**
     * Synchronized because it reads and writes the shared clientInfo template. The first call
     * builds the template with device identifiers and an extra object holding screen size, brand,
     * model, app name and flags. Later calls only refresh the template version. The current user's
     * ucid and sid are written into the template's "client" object on each call. The returned
     * object is then built from the template's JSON text, and network type and every device-info
     * key are added to it.
     */
    public synchronized static ClientRequestJson getClientInfo(Context context) {
        ClientRequestJson result = null;
        JSONObject json = new JSONObject();
        try {
            if (clientInfo != null)
                clientInfo.setTplVer(JsonUtils.getTemplateVersion(context));
            else {
                clientInfo = new ClientRequestJson("native", "android", //客户端类型
                        JsonUtils.getDeviceImei(context), //设备标识imei
                        JsonUtils.getUuid(context), //客户端用户标识uuid
                        JsonUtils.getChannelId(context), //渠道
                        JsonUtils.getTemplateVersion(context), //模版版本号
                        AppInfoUtil.getDeviceId(context),//设备Id
                        "1.1");
                json.put("width", String.valueOf(JsonUtils2.getScreenWidth(context)));
                json.put("height", String.valueOf(JsonUtils2.getScreenHeight(context)));
                json.put("brand", Build.BRAND); //品牌
                json.put("model", Build.MODEL);//机型
                json.put("appName", context.getString(R.string.app_name));
                json.put("appFlag", context.getString(R.string.app_key));
                json.put("mac", JsonUtils.getMacAddress(context));
                json.put("imsi",JsonUtils.getImsi(context));
                json.put("defaultChFlag", "1");
                clientInfo.setExtra(json);
            }
            clientInfo.getJSONObject("client").put("ucid", BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
            clientInfo.getJSONObject("client").put("sid", BrivoViaClientApplication.getAppInstance().getUserInfo().getSid());
            // Working on a separate object keeps per-call values, such as network type and each
            // caller's data, out of the cached template.
            result = new ClientRequestJson(clientInfo.toString());
            result.putExtra("network",NetworkUtils2.getInstance().getNetworkType());
            JSONObject deviceInfo = JsonUtils2.getDeviceInfo();
            Iterator<String> keys = deviceInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A key already in "client"/"ex" is overwritten by the device-info value of the
                // same name.
                result.getJSONObject("client").getJSONObject("ex").put(key, deviceInfo.get(key));
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return result;
    }


    /**
     * Only the body template is dropped; commonQuery keeps its cached value.
     */
    public synchronized static void resetClientInfo() {
        clientInfo = null;
    }

    /**
     * Wraps data in an object with id, service, data and an optional page key. On error it logs
     * and returns whatever was put so far.
     */
    public static JSONObject buildEnvelope(String id, String service, Object data, JSONObject pageInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("service", service);
            json.put("data", data);

            if (pageInfo != null) {
                json.put("page", pageInfo);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return json;
    }

    /**
     * For example, (2, 20, "") gives {"page":2,"size":20,"order":""}.
     */
    public static JSONObject buildPageQuery(int page, int pageSize, String order) {
        JSONObject json = new JSONObject();

        try {
            json.put("page", page);
            json.put("size", pageSize);
            json.put("order", order);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return json;
    }

    /**
     * The fixed part is built once. Network, ucid, sid and template version are appended to a
     * local copy on every call, so they reflect the current state, e.g.
     * "?platform=android&version=…&defaultChFlag=1&network=…&ucid=…&sid=…&template_version=…".
     * Values are appended as they are.
     */
    static synchronized String buildCommonQuery(Context context) {
        if (commonQuery == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("?platform=android");
            builder.append("&version=").append(InstalledGames.getVersionName(context));
            builder.append("&uuid=").append(JsonUtils.getUuid(context));
            builder.append("&ch=").append(JsonUtils.getChannelId(context));
            builder.append("&build=").append(context.getString(R.string.app_build));
            builder.append("&app_name="+ context.getString(R.string.app_name));
            builder.append("&app_flag="+ context.getString(R.string.app_key));
            builder.append("&defaultChFlag=").append("1");
            commonQuery = builder.toString();
        }
        // Concatenating onto a local string leaves the cached commonQuery unchanged for the next
        // call.
        String query = commonQuery;
        query += "&network=" + NetworkUtils2.getInstance().getNetworkType();
        query += "&ucid=" + BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        query += "&sid=" + BrivoViaClientApplication.getAppInstance().getUserInfo().getSid();
        query += "&template_version=" + JsonUtils.getTemplateVersion(context);

        return query;
    }


    /**
     * Writes a "response" filter object into json and returns that same object. Null include or
     * exclude arrays are left out, and an existing "response" key is replaced.
     */
    public static JSONObject putFilter(int flag, JSONArray include, JSONArray exclude, JSONObject json) throws JSONException {
        JSONObject objFilter = new JSONObject();
        objFilter.put("flag", flag);
        if (include != null) {
            objFilter.put("include", include);
        }

        if (exclude != null) {
            objFilter.put("exclude", exclude);
        }

        json.put("response", objFilter);
        return json;
    }

    /**
     * Same as buildUrl(Context, String), but uses host 0 of provider 4.
     */
    public static String buildUrl2(Context context, String requestPath) {
        String prefix = ApiHostFactory.getProvider(4).getHost(0);
        String commonQuery = buildCommonQuery(context);
        return new StringBuilder(prefix).append(requestPath).append(commonQuery).toString();
    }
}
