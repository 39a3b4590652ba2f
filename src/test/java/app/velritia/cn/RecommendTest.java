package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.game.Game;
import app.velritia.cn.model.parcel.recommend.RecommendData;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.system.service.DownloadService;
import stubserver.ApiServer;
import unnamed.R;
import unnamed.RecommendDataResolver;
import unnamed.RecommendFragment;

/** First start on Wi-Fi: the served recommended games are shown, and the picked ones go to the download process. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @Test
    public void pickedRecommendedGamesGoToTheDownloadProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ApiServer server = ApiServer.shared();
        // only this test's games are recommended (not the stand-in's data file)
        server.collection("game.Game").clear();
        for (int id = 1; id <= 4; id++) {
            server.put("game.Game", new JSONObject().put("gameId", id)
                    .put("base", new JSONObject().put("gameId", id).put("name", "Game " + id))
                    .put("pkgBase", new JSONObject().put("pkgId", id * 10).put("pkgName", "com.game" + id).put("versionCode", 1)
                            .put("downloadUrl", server.putFile("g" + id + ".apk", new byte[1024])).put("fileSize", 1024)));
        }
        AppLauncher.startStandIns(app);
        Activity page = AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(((SubActivity) page).getCurrentFragment() instanceof RecommendFragment);

        GridView grid = (GridView) page.findViewById(R.id.recommend_game_list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        // the user leaves out the second game
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        String selected = ((TextView) page.findViewById(R.id.recommend_selected_info_text)).getText().toString();
        assertTrue(selected, selected.startsWith("3 games selected"));
        page.findViewById(R.id.recommend_download_button).performClick();

        List<Integer> sent = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + 20000;
        while (sent.size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                    sent.add(((DownloadRecord) started.getParcelableExtra("downloadRecord")).gameId);
                }
            }
            Thread.sleep(50);
        }
        assertEquals("[1, 3, 4]", sent.toString());
        // the page closes once the downloads start
        assertTrue(page.isFinishing());
    }

    /** Only games not installed are offered, and fewer than four of them offer nothing. */
    @Test
    public void fewerThanFourGamesToInstallOfferNothing() throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        RecommendData served = new RecommendData();
        for (int id = 1; id <= 4; id++) {
            served.games.add(Game.parse(new JSONObject().put("base", new JSONObject().put("gameId", id))
                    .put("pkgBase", new JSONObject().put("pkgName", "com.game" + id).put("versionCode", 1))));
        }
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game2";
        installed.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(installed);
        Bundle reply = new Bundle();
        reply.putParcelable("list", served);
        new RecommendDataResolver(app, reply).run();
        assertNull(app.getRecommendCache());
        assertTrue(BrivoViaClientApplication.isRecommendLoaded(app));
    }
}
