/*
 * Runnable that waits 500 ms, then opens the URL with one of three page codes: 1031 when it
 * contains pageType=fullscreen, 1029 when its parsed pageType is remote, else 1008.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;

import org.json.JSONObject;

public class OpenUrlTask implements Runnable {


    final MainActivity activity;

    final String url;

    public OpenUrlTask(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            Logger.error(e);
        }

        JSONObject json = JsonUtils.parseQueryParams(url, true);
        if (url.contains("pageType=fullscreen")) {
            Navigator.navigate(activity, 1031, "url", url);
        } else if (json != null && json.has("pageType") && "remote".equals(json.optString("pageType"))) {
            Navigator.navigate(activity, 1029, "url", url);
        } else {
            Navigator.navigate(activity, 1008, "url", url);
        }
    }
}
