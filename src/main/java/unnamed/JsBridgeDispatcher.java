/*
 * Routes JSON calls from web pages to static Java methods found by reflection, and sends results,
 * callbacks and events back by running JavaScript in the tab. callFromJs parses the request, and
 * invokeNative resolves the bridge name through a fixed table and caches classes and methods. The
 * send methods build JSBridge.onCallback or JSBridge.onEvent scripts, which evaluateJs loads as
 * javascript: URLs. A failed call whose args hold a callbackId gets a failure callback.
 */
package unnamed;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsBridgeDispatcher {
    /**
     * Maps a bridge name a page may use to its implementing class; a name outside this table makes
     * invokeNative fail.
     */
    private static final HashMap<String, String> classNames = new HashMap<>(2);
    /**
     * Keyed by bridge name.
     */
    private static final HashMap<String, Class<?>> classCache = new HashMap<>();
    /**
     * Keyed by bridge name, method name and whether args were given, since one name may resolve to
     * a one- or a two-parameter method.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<>();

    static {
        classNames.put("BrivoViaClient", "app.velritia.cn.api.bridge.BrivoViaClientJSBridge");
        classNames.put("XMLHttpRequest", "app.velritia.cn.api.bridge.xhr.XMLHttpRequestDispatcher");
    }

    public static String callFromJs(WebView webView, String jsonStr) {
        if (!"".equals(jsonStr)) {
            try {
                // The text may be one call object or an array of them; any other JSON value yields
                // an empty string.
                Object result = new JSONTokener(jsonStr).nextValue();
                if (result instanceof JSONObject) {
                    return invokeNative(webView, new JsBridgeCall((JSONObject) result));
                }
                if (!(result instanceof JSONArray)) {
                    return "";
                }
                JSONArray array = (JSONArray) result;
                int callsNum = array.length();
                JSONArray calls = new JSONArray();
                // Results keep the order of the calls; if an element is not an object, the
                // exception ends the loop, calls already made stay done and the whole result is
                // empty.
                for (int i = 0; i < callsNum; i++) {
                    JSONObject callJson = array.getJSONObject(i);
                    calls.put(i, invokeNative(webView, new JsBridgeCall(callJson)));
                }
                return calls.toString();
            } catch (JSONException e) {
                Logger.logWarn("%s call native error, jsonStr: %s, error:%s", "JSBridge#", jsonStr, e);
            }
        }
        return "";
    }

    private static String invokeNative(WebView webView, JsBridgeCall call) {
        String retStr;
        try {
            String className = call.getClassName();
            Class<?> cls = classCache.get(className);
            // An unknown bridge name hands Class.forName a null name, which throws and lands in
            // the catch below.
            if (cls == null) {
                cls = Class.forName(classNames.get(className));
                classCache.put(className, cls);
            }
            String methodName = call.getMethodName();
            // For example bridge BrivoViaClient, method foo, with args gives the key
            // BrivoViaClient.foo#args.
            String methodKey = className + "." + methodName + (call.getArgs() != null ? "#args" : "#noargs");
            Method method = methodCache.get(methodKey);
            Logger.log("%s callNative: %s.%s, method: %s, Args: %s", "JSBridge#", className, methodName, method, call.getArgs());
            // Targets must be public static String methods taking (WebView, JSONObject) when args
            // are present, or only (WebView) otherwise.
            if (method == null) {
                if (call.getArgs() != null) {
                    method = cls.getMethod(methodName, WebView.class, JSONObject.class);
                } else {
                    method = cls.getMethod(methodName, WebView.class);
                }
                methodCache.put(methodKey, method);
            }
            // The parameter count picks the call form; the null receiver works only because
            // targets are static.
            if (method.getParameterTypes().length == 2) {
                retStr = (String) method.invoke(null, webView, call.getArgs());
            } else {
                retStr = (String) method.invoke(null, webView);
            }
            if (retStr == null) {
                retStr = "";
            }
            return retStr;
        } catch (Exception e) {
            Logger.logWarn("%s JS call %s::%s, error:%s", "JSBridge#", call.getClassName(), call.getMethodName(), e);
            if (call.getArgs() != null) {
                // Without a callbackId in the args, no callback is sent and the empty default is
                // returned.
                String callbackId = JsonUtils2.getString(call.getArgs(), "callbackId", "");
                if (!TextUtils.isEmpty(callbackId)) {
                    JSONObject failed = BrivoViaClientJSBridge.genCallbackJson(false, "NotFoundException", "{}");
                    Logger.log("%s callbackJS callbackId %s %s ", "JSBridge#", callbackId, failed);
                    sendCallback((BrowserTab) webView, callbackId, failed);
                }
                // a failed call hands the callback id back to the caller
                return callbackId;
            }
            return "";
        }
    }

    /**
     * Builds a call such as fn(args); args is inserted as raw script text, so it must already be
     * valid JavaScript, and null gives fn().
     */
    public static void callJsFunction(BrowserTab browserTab, String js, String args) {
        StringBuilder script = JsonUtils2.newStringBuilder().append(js).append('(');
        if (args != null) {
            script.append(args);
        }
        script.append(')');
        evaluateJs(browserTab, script.toString());
    }

    public static void evaluateJs(BrowserTab browserTab, String js) {
        if (browserTab != null) {
            String url = "javascript:" + js;
            Logger.log("%s callNative callback callJS %s", "JSBridge#", url);
            // The tab is loaded directly only on the main thread; from any other thread the load
            // goes to TaskExecutor.post inside a LoadUrlRunnable. A null tab is ignored.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                browserTab.loadUrl(url);
            } else {
                TaskExecutor.post(new LoadUrlRunnable(browserTab, url));
            }
        }
    }

    public static void sendCallback(BrowserTab browserTab, String callbackId, JSONObject jsonObject) {
        // The object's JSON text is itself a valid JavaScript expression; the guard skips the call
        // when the page has no JSBridge.onCallback.
        StringBuilder js = JsonUtils2.newStringBuilder().append("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(");
        js.append(toCallbackIdLiteral(callbackId)).append(',').append(jsonObject.toString()).append(')');
        evaluateJs(browserTab, js.toString());
    }

    /**
     * jsonStr is inserted unescaped, so it must be valid JavaScript such as JSON text.
     */
    public static void sendCallbackRaw(BrowserTab browserTab, String callbackId, String jsonStr) {
        StringBuilder js = JsonUtils2.newStringBuilder().append("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(");
        js.append(toCallbackIdLiteral(callbackId)).append(',').append(jsonStr).append(')');
        evaluateJs(browserTab, js.toString());
    }

    private static String toCallbackIdLiteral(String callbackId) {
        // Integer-like ids are emitted bare, so "42" reaches the page as the number 42; null
        // becomes the literal null.
        if (callbackId == null || callbackId.matches("-?\\d+")) {
            return String.valueOf(callbackId);
        }
        // Other ids become quoted string literals; % is escaped because the script travels as a
        // javascript: URL whose percent sequences may be decoded, and U+2028 and U+2029 because
        // older JavaScript treats them as line breaks inside strings.
        return JSONObject.quote(callbackId).replace("%", "\\u0025").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Reports the package_state_changed event whose payload carries gameId, pkgName, state and the
     * path under data; build errors are only logged.
     */
    public static void sendPackageStateChanged(BrowserTab browserTab, int gameId, String pkgName, String state, String path) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", gameId);
            jsonObject.put("pkgName", pkgName);
            jsonObject.put("state", state);
            jsonObject.put("data", path);
            StringBuilder js = JsonUtils2.newStringBuilder().append("if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('").append("package_state_changed");
            js.append("', ").append(jsonObject).append(')');
            evaluateJs(browserTab, js.toString());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void sendEvent(BrowserTab browserTab, String callbackFunction, String baseJson) {
        if (browserTab != null) {
            Logger.log("%s webview: %s, callbackEvent: %s, json: %s", "JSBridge#", browserTab.hashCode(), callbackFunction, baseJson);
            // The tab's bridge object for this event name is appended as a third argument in its
            // string form, so a missing object appears as null.
            Object WebID = browserTab.getBridgeObject(callbackFunction);
            // A null or empty payload is sent as an empty object.
            if (TextUtils.isEmpty(baseJson)) {
                evaluateJs(browserTab, "if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('" + callbackFunction + "', {}, " + WebID + ")");
                return;
            }
            // The event name is placed inside single quotes as is, so it must not contain a quote.
            String jsString = "if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('" + callbackFunction + "'," + baseJson + "," + WebID + ")";
            evaluateJs(browserTab, jsString);
        }
    }

    public static void sendPageScrollBottom(BrowserTab browserTab) {
        sendEvent(browserTab, "page_scroll_bottom", null);
    }

    public static void sendConfigChanged(BrowserTab browserTab, String state) {
        sendEvent(browserTab, "config_changed", state);
    }

    public static void sendGiftStateChanged(BrowserTab browserTab, String state) {
        sendEvent(browserTab, "gift_state_changed", state);
    }

    public static void sendFollowStateChanged(BrowserTab browserTab, String state) {
        sendEvent(browserTab, "follow_state_changed", state);
    }

    public static void sendWebViewVisibleChanged(BrowserTab browserTab, boolean visible) {
        // The payload is {"visible":true} or {"visible":false}.
        JSONObject json = new JSONObject();
        JsonUtils2.putValue(json, "visible", Boolean.valueOf(visible));
        sendEvent(browserTab, "webview_visible_changed", json.toString());
    }

    public static void sendGuildCustom(BrowserTab browserTab) {
        sendEvent(browserTab, "guild_custom", null);
    }

    public static void sendJsonMessage(BrowserTab browserTab, String json) {
        sendEvent(browserTab, "message", json);
    }

    /**
     * Packs the count and the three strings into a single message_update payload.
     */
    public static void sendMessageUpdate(BrowserTab browserTab, int updateNumWater, String recordList, String msgList,
            String msgNumArray) {
        JSONObject json = new JSONObject();
        JsonUtils2.put(json, "updateNumWater", updateNumWater);
        JsonUtils2.put(json, "recordList", recordList);
        JsonUtils2.put(json, "msgList", msgList);
        JsonUtils2.put(json, "msgNumArray", msgNumArray);
        sendEvent(browserTab, "message_update", json.toString());
    }

    /**
     * Sends the named event with an empty object as payload.
     */
    public static void sendNotifyEvent(BrowserTab browserTab, String eventName) {
        sendEvent(browserTab, eventName, null);
    }
}
