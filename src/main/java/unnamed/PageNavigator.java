/*
 * Static helpers that open app pages and other apps. They build local HTML page URLs from a cached
 * base and send page ids to Navigator. They also start MainActivity with a "request_jump_to_page"
 * request plus different extras, and start install, uninstall, launch and dialog activities. Most
 * helpers use the application instance as context, which is why their intents add
 * FLAG_ACTIVITY_NEW_TASK. The base URL and directory are cached on first use from the files
 * directory of whatever context is passed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.activity.MessageBoxActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONObject;

public class PageNavigator {
    /**
     * Cached on first use and never recomputed; setHtmlUrl can replace it, while cachedHtmlDir
     * keeps the files-directory path.
     */
    private static String cachedHtmlUrl = null;
    private static String cachedHtmlDir = null;

    public static String gameIdKey = "gameId";
    public static String packageNameKey = "packageName";
    public static String stateKey = "state";
    public static String orientationKey = "orientation";

    public static String getHtmlUrl(Context context) {
        if (cachedHtmlUrl == null) {
            cachedHtmlUrl = "file://"  + context.getFilesDir() + "/html";
        }
        return cachedHtmlUrl;
    }

    public static String getHtmlDir(Context context) {
        if (cachedHtmlDir == null) {
            cachedHtmlDir = context.getFilesDir() + "/html";
        }
        return cachedHtmlDir;
    }

    /**
     * Overrides only the URL base, not getHtmlDir. Passing null makes the next getHtmlUrl call
     * derive the default again.
     */
    public static void setHtmlUrl(String htmlUrl) {
        cachedHtmlUrl = htmlUrl;
    }

    public static void openHomePage() {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        Navigator.openPage(app, 1014, null);
    }

    public static String buildSearchUrl(Context context, String keyword) {
        // Uri.encode percent-encodes the keyword, so "a b&c" becomes "a%20b%26c" and cannot break
        // the query string.
        return getHtmlUrl(context) + "/search.html?keyword=" + Uri.encode(keyword);
    }

    public static void openGameDetail(int gameId) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        String gameUrl = getHtmlUrl(app) + "/game/detail.html?gameId=" + gameId;
        // The local detail URL goes through the application's URL mapper before it is handed to
        // Navigator under the "url" key.
        Navigator.openPage(app, 1006,
                "url",
                app.getUrlMapper().mapUrl(gameUrl));
    }

    /**
     * Sends the JSON params as a string because Intent extras cannot carry a JSONObject; null
     * params leave the extra out.
     */
    public static void jumpToPage(String pageType, JSONObject params) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        Intent intent = new Intent(app, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("request", "request_jump_to_page");
        intent.putExtra("page_type", pageType);
        if (params != null) {
            intent.putExtra("params", params.toString());
        }
        app.startActivity(intent);
    }

    /**
     * Same request as jumpToPage, but MainActivity gets a fragment type and a URL instead of a
     * page type.
     */
    public static void jumpToFragment(int fragmentType, String url) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        Intent intent = new Intent(app, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("request", "request_jump_to_page");
        intent.putExtra("fragment_type", fragmentType);
        intent.putExtra("url", url);
        app.startActivity(intent);
    }

    public static void openUrlInMain(String url) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        Intent intent = new Intent(app, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("request", "request_jump_to_page");
        intent.putExtra("destUrl", url);
        app.startActivity(intent);
    }

    /**
     * Same extras as jumpToFragment plus is_quick_download=true, which lets MainActivity tell the
     * two apart.
     */
    public static void jumpToQuickDownload(int fragmentType, String url) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        Intent intent = new Intent(app, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("request", "request_jump_to_page");
        intent.putExtra("fragment_type", fragmentType);
        intent.putExtra("url", url);
        intent.putExtra("is_quick_download", true);
        app.startActivity(intent);
    }

    /**
     * MessageBoxActivity receives the dialog id and the bundle as extras.
     */
    public static void showMessageDialog(int dialogId, Bundle bundle) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        Intent intent = new Intent(app, MessageBoxActivity.class);
        intent.putExtra("dialog_id", dialogId);
        intent.putExtra("extra_bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    public static void installApkFile(Context context, String path) {
        Uri uri = Uri.parse("file://" + path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.logError(ex);
        }
    }

    /**
     * No NEW_TASK flag is added and no exception is caught, so a failure to start the uninstaller
     * reaches the caller.
     */
    public static void uninstallPackage(Context context, String packageName) {
        Uri packageUri = Uri.fromParts("package",packageName, null);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageUri);
        context.startActivity(uninstallIntent);
    }

    /**
     * Returns true after starting the app. Asking to launch this app itself only shows a toast,
     * yet it still returns true. It returns false when the package has no launch intent or when
     * starting it throws.
     */
    public static boolean launchApp(final Context context, String packageName) {
        boolean result = true;
        final BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        if (packageName.equals(context.getPackageName())) {
            app.showAnimationsToast(context.getString(R.string.qself_run), null, 0, 0);
        } else {
            try {
                PackageManager  manager = app.getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    app.startActivity(app.getPackageManager().getLaunchIntentForPackage(packageName));
                    // Runs only after the activity start succeeded, so a failed launch never
                    // triggers this user-center request.
                    JsBridgeRouter.requestUserCenterInfo(true, "playgame");
                } else {
                    app.showAnimationsToast("启动应用失败!", null, 0, 0);
                    result = false;
                }
            } catch (Exception ex) {
                Logger.logError(ex);
                result = false;
            }
        }
        return result;
    }
}
