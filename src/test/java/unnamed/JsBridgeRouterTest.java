package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.floatwindow.GameInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeRouterTest {

    ApiServer server;

    @Before
    public void start() throws Exception {
        server = BrowserPages.start();
    }

    @Test
    public void floatConfigOfAnInstalledGameTurnsTheFloatWindowNoticeOnUnlessTheUserTurnedItOff() throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        server.put("layout.floatWindow.Config", new JSONObject().put("gameId", 12).put("pkgName", "com.sky")
                .put("items", new JSONArray().put(new JSONObject().put("name", "Guide").put("itemUrl", "http://127.0.0.1/g"))));
        final int[] notices = new int[1];
        app.getEventBus().register(Message3.MessageType.SHOW_FLOAT_WINDOW_NOTICE, new MessageListener() {
            @Override
            public void onReceiveMessage(Message3 message) {
                notices[0]++;
            }
        });
        GameInfo game = new GameInfo();
        game.gameId = 12;
        game.pkgName = "com.sky";
        ArrayList<GameInfo> games = new ArrayList<GameInfo>();
        games.add(game);

        app.getPreferences().edit().putBoolean("PREFS_KEY_OPEN_FLOAT_WINDOW", false).commit();
        JsBridgeRouter.syncGameInfos(games);
        GuildPages.runRequests();
        assertFalse(server.received.contains("layout.floatWindow.list"));

        app.getPreferences().edit().putBoolean("PREFS_KEY_OPEN_FLOAT_WINDOW", true).commit();
        JsBridgeRouter.syncGameInfos(games);
        for (int i = 0; i < 200 && notices[0] == 0; i++) {
            GuildPages.runRequests();
            Thread.sleep(100);
        }
        assertEquals(2, app.getPreferences().getInt("prefs_key_is_notice_open_float_window", 0));
        assertEquals(1, notices[0]);
    }

    @Test
    public void userCenterRefreshAsksForLevelCoinsPrivilegesAndTasksButNotForAnUnnamedAction() throws Exception {
        JsBridgeRouter.requestUserCenterInfo(true, "");
        GuildPages.runRequests();
        assertFalse(server.received.contains("user.basic.getUserLevelInfo"));

        JsBridgeRouter.requestUserCenterInfo(true, "login");
        for (int i = 0; i < 200 && !server.received.contains("user.basic.getUserLevelInfo"); i++) {
            GuildPages.runRequests();
            Thread.sleep(100);
        }
        assertTrue(server.received.toString(), server.received.contains("user.basic.getUserLevelInfo"));
        assertTrue(server.received.toString(), server.received.containsAll(java.util.Arrays.asList(
                CombineRequestFactory.getMethodName(CombineRequestFactory.ApiMethod.GET_USER_COIN_INFO),
                CombineRequestFactory.getMethodName(CombineRequestFactory.ApiMethod.GET_USER_PRIVILEGE_INFO),
                CombineRequestFactory.getMethodName(CombineRequestFactory.ApiMethod.GET_USER_TASK_INFO))));
    }
}
