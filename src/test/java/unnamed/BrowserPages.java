package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import stubserver.ApiServer;

/** Test helper of the browser tests: the app as it starts, its pages by page id, and the page's side of the bridge. */
class BrowserPages {
    /** with the back process's bridge handed to the pages (AppLauncher.hookBackService), requests are not run */
    boolean backProcess;

    /** the app as a new process starts it: the host's start (the stand-ins), templates unpacked under its files */
    static ApiServer start() throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.enabled = true;
        // a new process has no html dir of an earlier one
        PageNavigator.setHtmlUrl(null);
        Field dir = PageNavigator.class.getDeclaredField("cachedHtmlDir");
        dir.setAccessible(true);
        dir.set(null, null);
        AppLauncher.startStandIns(app);
        BrivoViaClientApplication.runUnzipTemplates(app);
        return ApiServer.shared();
    }

    /** opens a bundled page by its page id, as Navigator does, and gives its browser */
    static BrowserTab openPage(int pageId, String page) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        Bundle args = new Bundle();
        args.putString("url", PageNavigator.getHtmlUrl(app) + page);
        Intent intent = new Intent(app, SubActivity.class).putExtra("type", pageId).putExtra("args", args);
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return browserIn(activity.getWindow().getDecorView());
    }

    static BrowserTab browserIn(android.view.View view) {
        if (view instanceof BrowserTab) {
            return (BrowserTab) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            BrowserTab found = browserIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** what the page's prompt('{clz,method,args}') hands the app's WebChromeClient */
    static String prompt(BrowserTab tab, String clz, String method, JSONObject args) throws Exception {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        JSONObject call = new JSONObject().put("clz", clz).put("method", method);
        if (args != null) {
            call.put("args", args);
        }
        shadowOf(tab).getWebChromeClient().onJsPrompt(tab, tab.getUrl(), call.toString(), "", result);
        return answer[0];
    }

    /** runs the requests the page's calls sent, until the script that calls back callbackId is loaded */
    String callback(BrowserTab tab, String callbackId) throws Exception {
        return script(tab, "JSBridge.onCallback(" + callbackId + ",");
    }

    /** runs the requests the page's calls sent, until a script holding text is loaded in the page */
    String script(BrowserTab tab, String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (backProcess) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                GuildPages.runRequests();
            }
            String url = shadowOf(tab).getLastLoadedUrl();
            if (url != null && url.contains(text)) {
                return url;
            }
            Thread.sleep(100);
        }
        return shadowOf(tab).getLastLoadedUrl();
    }

    static void signIn(int ucid) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getSettings().putInt("ucid", ucid);
        app.getSettings().putString("sid", "sid-" + ucid);
    }

}
