/*
 * Builds the "client" JSON object that describes the app, device and network, and merges it into
 * request params under "client". buildClientInfo builds it once for each caller kind (native or
 * h5) and keeps it in a static field, so later calls return that same object. mergeClientInfo
 * copies the cached object and adds to the caller's own client only the keys it lacks.
 * attachClientInfo writes the merged result back into params.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * ClientInfoBuilder 用于组装client信息
 */
@Deprecated
public class ClientInfoBuilder {
    /**
     * Cached client info for native callers. It is null until the first build that succeeds and is
     * never cleared in this class.
     */
    private static JSONObject cachedNativeParams;
    private static JSONObject cachedH5Params;

    /**
     * Returns the cache for the caller kind if it is set, otherwise builds and caches a new
     * object. The cache itself is returned, not a copy, so putting keys into the result changes
     * every later result.
     */
    public static JSONObject buildClientInfo(Context context, boolean nativeRequest) {
        JSONObject clientInfo = null;

        if (nativeRequest && cachedNativeParams != null) {
            clientInfo = cachedNativeParams;
        } else if (!nativeRequest && cachedH5Params != null) {
            clientInfo = cachedH5Params;
        } else {
            try {
                clientInfo = new JSONObject();
                // The same flag that picks the cache sets "caller", so each cache always holds its
                // own caller value.
                clientInfo.put("caller", nativeRequest ? "native" : "h5");
                clientInfo.put("os", "android");
                clientInfo.put("ver", JsonUtils.getAppVersionName(context));
                clientInfo.put("uuid", JsonUtils.getUuid(context));
                clientInfo.put("ch", JsonUtils.getChannelId(context));
                clientInfo.put("tpl_ver", JsonUtils.getTemplateVersion(context));

                JSONObject extraInfo = new JSONObject();
                String imei = JsonUtils.getDeviceImei(context);
                // A null IMEI is stored as "" because JSONObject.put with null would drop the
                // "imei" key.
                if (imei == null) {
                    imei = "";
                }
                extraInfo.put("imei", imei);
                extraInfo.put("model", JsonUtils2.normalize(Build.MODEL));
                extraInfo.put("systemversion", Build.VERSION.SDK);
                String network = NetworkUtils2.getInstance().getNetworkType();
                extraInfo.put("network", network);
                extraInfo.put("appName", "jy_gamemanager");
                extraInfo.put("appFlag", "0");
                extraInfo.put("imsi",JsonUtils.getImsi(context));
                clientInfo.put("ex", extraInfo);

                // The object is cached only after every put has succeeded.
                if (nativeRequest) {
                    cachedNativeParams = clientInfo;
                } else {
                    cachedH5Params = clientInfo;
                }

            } catch (Exception e) {
                Logger.error(e);
                // After a failure, null is returned and nothing is cached, so the next call tries
                // again.
                clientInfo = null;
            }
        }

        return clientInfo;
    }

    /**
     * 合并传入的和自己配置的client信息
     * @param inputClient 传入的client
     * @param nativeRequest 是否为native 请求
     * @return 合并后的client信息
     */
    private static JSONObject mergeClientInfo(JSONObject inputClient, boolean nativeRequest) {
        try {
            JSONObject sysClient = buildClientInfo(BrivoViaClientApplication.getAppInstance(), nativeRequest);
            if (inputClient != null) {
                // The input is reparsed from its string, so the caller's own "client" object stays
                // unchanged. System keys are added only where the input has none, so input values
                // win. For example, input {"os":"ios"} merged with the system object gives
                // "os":"ios" plus the system "ver", "uuid" and the other keys.
                JSONObject mergedClient = new JSONObject(inputClient.toString());
                if (sysClient != null) {
                    // Iterating over a copy means the nested "ex" put into the merged object is
                    // separate from the cached one.
                    sysClient = new JSONObject(sysClient.toString());
                    Iterator<String> it = sysClient.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (key != null && !mergedClient.has(key)) {
                            mergedClient.put(key, sysClient.get(key));
                        }
                    }
                }
                return mergedClient;
            } else if (sysClient != null) {
                // With no input client, a copy is returned, so edits to params' "client" do not
                // reach the cache.
                return new JSONObject(sysClient.toString());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * attach到传入的params
     * @param params 传入的params
     * @param nativeRequest 是否为native 请求
     * @return 返回时候attach成功 true--attach成功 false--失败
     */
    public static boolean attachClientInfo(JSONObject params, boolean nativeRequest) {
        try {
            if (params != null) {
                // A missing or non-object "client" gives null here, and the system info is then
                // used alone.
                JSONObject clientInfo = mergeClientInfo(params.optJSONObject("client"), nativeRequest);
                if (clientInfo != null) {
                    params.put("client", clientInfo);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        // Returns false when params is null, no client info could be built, or the put failed.
        return false;
    }
}
