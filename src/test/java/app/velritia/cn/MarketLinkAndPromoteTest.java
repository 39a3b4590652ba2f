package app.velritia.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.activity.UserGuideActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import stubserver.ApiServer;
import unnamed.PrefsKeys;
import unnamed.R;

/**
 * Ways in from outside the app's pages: a market:// link another app opens (a known package opens its game, an
 * unknown one the store's web page), and a promotion splash whose app the system's download manager fetches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarketLinkAndPromoteTest.SystemDownloads.class)
public class MarketLinkAndPromoteTest {

    /** The system's download manager: Robolectric's, with a result cursor that names its columns as the real one does. */
    @Implements(DownloadManager.class)
    public static class SystemDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            Cursor found = super.query(query);
            String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_LOCAL_URI};
            MatrixCursor result = new MatrixCursor(columns);
            while (found.moveToNext()) {
                result.addRow(new Object[] {found.getLong(found.getColumnIndex(columns[0])), found.getString(found.getColumnIndex(columns[1]))});
            }
            found.close();
            return result;
        }
    }

    private BrivoViaClientApplication app;
    private ApiServer server;

    @Before
    public void startStandIns() throws Exception {
        app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        server = ApiServer.shared();
        server.put("game.Game", new JSONObject().put("gameId", 12).put("base", new JSONObject().put("gameId", 12).put("name", "Sea"))
                .put("pkgBase", new JSONObject().put("pkgName", "com.sea").put("versionCode", 1)));
    }

    /** the page the app opens once the system hands it the link (resolved by the manifest's filter) */
    private Intent open(String link) throws Exception {
        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityInfo target = app.getPackageManager().resolveActivity(next, 0).activityInfo;
        next.setComponent(new ComponentName(target.packageName, target.name));
        while (next != null && !SubActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            next = AppLauncher.settle(app);
        }
        return next;
    }

    @Test
    public void marketLinkOfKnownPackageOpensItsGameDetail() throws Exception {
        Intent detail = open("market://details?id=com.sea");
        assertEquals(1006, detail.getIntExtra("type", 0));
        assertTrue(detail.getBundleExtra("args").getString("url").contains("gameId=12"));
    }

    @Test
    public void marketLinkOfUnknownPackageOpensTheStoreWebPage() throws Exception {
        Intent web = open("market://details?id=com.unknown");
        assertEquals(1008, web.getIntExtra("type", 0));
        assertEquals("http://play.google.com/store/apps/details?id=com.unknown", web.getBundleExtra("args").getString("url"));
    }

    @Test
    public void marketSearchForAKnownNameOpensTheAppsSearch() throws Exception {
        Intent search = open("market://search?q=Sea");
        assertEquals(1014, search.getIntExtra("type", 0));
        android.os.Bundle args = search.getBundleExtra("args");
        args.setClassLoader(app.velritia.cn.model.parcel.recommend.RecommendKeywordInfo.class.getClassLoader());
        assertEquals("Sea", ((app.velritia.cn.model.parcel.recommend.RecommendKeywordInfo) args.getParcelable("recommend_keyword_info")).adWord);
    }

    @Test
    public void promotedAppIsFetchedBySystemAndHandedToTheInstaller() throws Exception {
        byte[] apk = "promoted apk bytes".getBytes("UTF-8");
        // the promotion the app has fetched and kept: an image whose tap downloads an app (click type 3)
        File image = new File(app.getFilesDir(), "promo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        app.getPreferences().edit().putInt(PrefsKeys.promoteSplashShowNumKey, 1).putInt(PrefsKeys.promoteSplashShowModeKey, 3)
                .putString(PrefsKeys.promoteSplashStartTimeKey, format.format(now - 3600000))
                .putString(PrefsKeys.promoteSplashEndTimeKey, format.format(now + 3600000))
                .putString(PrefsKeys.promoteSplashInfoListKey, new JSONArray().put(new JSONObject().put("filePath", image.getPath())
                        .put("urlType", 1).put("code", "p1").put("clickType", 3).put("clickUrl", server.putFile("promo.apk", apk))).toString())
                .commit();
        MainActivity.isRunning = false; // a start of its own: no home page of another test is up
        // the splash rules read the app they were first loaded with (an earlier test's, since the start loads them)
        java.lang.reflect.Field splashApp = unnamed.SplashHelper.class.getDeclaredField("app");
        splashApp.setAccessible(true);
        splashApp.set(null, app);
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        for (int i = 0; i < 100 && !app.isInitialized(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        ((ViewPager) guide.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.guide_image).performClick();

        // the system fetches what was asked for into the place named, then says so
        long id = app.getPreferences().getLong("prefs_key_last_promote_app_id", -1);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        File target = new File(request.getDestination().getPath());
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, target.toPath());
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the splash started before (the home page) is not the installer
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }
}
