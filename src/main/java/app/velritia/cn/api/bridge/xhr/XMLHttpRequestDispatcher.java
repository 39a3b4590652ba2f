package app.velritia.cn.api.bridge.xhr;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.XhrRequest;

/**
 * The native side a page reaches as clz "XMLHttpRequest": the page's XMLHttpRequest object
 * {id} is carried out by an XhrRequest, which reports back through XMLHttpRequest.setProperties.
 * Calls: open {id, method, url, async, userAgent, referer, cookie, cacheKey}, setRequestHeader
 * {id, name, value}, overrideMimeType {id, mimeType}, send {id, data}, abort {id}.
 */
public class XMLHttpRequestDispatcher {

	private static final Map<String, XhrRequest> requests = new HashMap<String, XhrRequest>();
	private static final Map<String, String> methods = new HashMap<String, String>();

	private static String key(WebView webView, int id) {
		return System.identityHashCode(webView) + "_" + id;
	}

	private static synchronized XhrRequest get(WebView webView, JSONObject args) {
		return requests.get(key(webView, args.optInt("id")));
	}

	public static String open(WebView webView, JSONObject args) {
		int id = args.optInt("id");
		String method = args.optString("method", "GET").toUpperCase();
		XhrRequest request = new XhrRequest(id, args.optString("cacheKey", args.optString("url")));
		synchronized (XMLHttpRequestDispatcher.class) {
			requests.put(key(webView, id), request);
			methods.put(key(webView, id), method);
		}
		request.open(webView, method, args.optString("url"), args.optBoolean("async", true),
				args.optString("userAgent", null), args.optString("referer", null), args.optString("cookie", null));
		return "";
	}

	public static String setRequestHeader(WebView webView, JSONObject args) {
		XhrRequest request = get(webView, args);
		if (request != null) {
			request.setHeader(args.optString("name"), args.optString("value"));
		}
		return "";
	}

	public static String overrideMimeType(WebView webView, JSONObject args) {
		XhrRequest request = get(webView, args);
		if (request != null) {
			request.parseContentType(args.optString("mimeType"));
		}
		return "";
	}

	public static String send(WebView webView, JSONObject args) {
		XhrRequest request = get(webView, args);
		if (request != null) {
			String method;
			synchronized (XMLHttpRequestDispatcher.class) {
				method = methods.get(key(webView, args.optInt("id")));
			}
			if ("POST".equals(method)) {
				request.sendPost(webView, args.optString("data", ""));
			} else {
				request.send(webView);
			}
		}
		return "";
	}

	public static String abort(WebView webView, JSONObject args) {
		XhrRequest request = get(webView, args);
		if (request != null) {
			request.abort();
			freeXMLHttpRequestObject(webView, args.optInt("id"));
		}
		return "";
	}

	/** forgets a finished request */
	public static synchronized void freeXMLHttpRequestObject(WebView webView, int id) {
		requests.remove(key(webView, id));
		methods.remove(key(webView, id));
	}
}
