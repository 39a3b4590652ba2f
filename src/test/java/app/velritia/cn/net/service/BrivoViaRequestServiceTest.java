package app.velritia.cn.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.pojo.InterestedGame;
import app.velritia.cn.net.model.ResultState;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import unnamed.ApiRequestFactory;
import unnamed.NetworkUtils2;

/**
 * A request built by ApiRequestFactory goes through RequestManager and BrivoViaRequestService to
 * its operation, over HTTP to the client API stand-in, and its parsed reply reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BrivoViaRequestServiceTest {

    private ApiServer server;
    private BrivoViaClientApplication app;

    /** What the listener heard. */
    static class Result implements RequestManager.RequestListener {
        Bundle data;
        int statusCode;
        int errorType;
        boolean done;

        @Override
        public void onRequestFinished(Request request, Bundle resultData) {
            data = resultData;
            done = true;
        }

        @Override
        public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
            data = resultData;
            this.statusCode = statusCode;
            this.errorType = errorType;
            done = true;
        }
    }

    @Before
    public void start() throws Exception {
        app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        server = ApiServer.shared();
        // the start's own fetches (splash, discovery) are done before a test's requests, so they
        // take none of the failures a test asks the stand-in for: the stand-in hears nothing new for 1 s
        int heard = -1;
        for (int quiet = 0, i = 0; quiet < 10 && i < 200; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(intent.getComponent().getClassName())) {
                    Robolectric.buildService(BrivoViaRequestService.class, intent).create().startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            int now;
            synchronized (server) {
                now = server.received.size();
            }
            quiet = now == heard ? quiet + 1 : 0;
            heard = now;
        }
    }

    /** Runs the request the way the app does and waits for the listener. */
    private Result run(Request request) throws InterruptedException {
        Result result = new Result();
        app.getRequestManager().execute(request, result);
        Application application = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (BrivoViaRequestService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(BrivoViaRequestService.class, intent).create().startCommand(0, 1);
            }
        }
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no reply reached the listener", result.done);
        return result;
    }

    private int count(String service) {
        int n = 0;
        for (String s : server.received) {
            n += s.equals(service) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void followedGamesComeBackParsed() throws Exception {
        Result follow = run(ApiRequestFactory.createFollowGameRequest("11,12"));
        assertEquals(2000000, new JSONObject(follow.data.getString("result")).getJSONObject("state").getInt("code"));

        Result list = run(ApiRequestFactory.createFollowListRequest());
        list.data.setClassLoader(InterestedGame.class.getClassLoader());
        ArrayList<InterestedGame> games = list.data.getParcelableArrayList("list");
        assertEquals(2, games.size());
        assertEquals(11, games.get(0).gameId);
    }

    @Test
    public void successIsCachedButErrorReplyIsNot() throws Exception {
        Request first = ApiRequestFactory.createFollowListRequest();
        first.setMemoryCacheEnabled(true);
        first.setCacheTime(300);
        int before = count("user.follow.getFollowList");
        run(first);
        Request again = ApiRequestFactory.createFollowListRequest();
        again.setMemoryCacheEnabled(true);
        again.setCacheTime(300);
        run(again);
        assertEquals(before + 1, count("user.follow.getFollowList"));

        int failed = count("forum.client.viewThread");
        for (int i = 0; i < 2; i++) {
            Request missing = ApiRequestFactory.createViewThreadRequest(0, 424242, 1, 10, 1, 0);
            missing.setMemoryCacheEnabled(true);
            missing.setCacheTime(300);
            run(missing);
        }
        assertEquals(failed + 2, count("forum.client.viewThread"));
    }

    @Test
    public void errorReplyReachesTheErrorListener() throws Exception {
        Result missing = run(ApiRequestFactory.createViewThreadRequest(0, 434343, 1, 10, 1, 0));
        assertEquals(5000404, missing.statusCode);
    }

    @Test
    public void failedFetchIsTriedOnceMore() throws Exception {
        server.failNext = 1;
        Result once = run(ApiRequestFactory.createFollowListRequest());
        assertNotNull(once.data.getParcelableArrayList("list"));

        server.failNext = 2;
        Result twice = run(ApiRequestFactory.createFollowListRequest());
        assertEquals(503, twice.statusCode);
        assertEquals(1, twice.errorType);
        server.failNext = 0;
    }

    @Test
    public void uploadedClientFactsKeepTheNetworkAndAppExtras() throws Exception {
        run(ApiRequestFactory.createUploadInfoRequest("460001234567890", "42", 7));
        JSONObject extras = null;
        for (JSONObject upload : server.list("client.upload.Info")) {
            extras = upload.optInt("initState") == 7 ? upload.getJSONObject("client").getJSONObject("ex") : extras;
        }
        assertEquals(NetworkUtils2.getInstance().getNetworkType(), extras.getString("network"));
        assertEquals(app.getString(R.string.app_key), extras.getString("appFlag"));
        assertTrue(extras.has("osVersion"));
    }

    @Test
    public void combineFansOutByAlias() throws Exception {
        Result renamed = run(ApiRequestFactory.createCombineSerialRequest10016("newname"));
        renamed.data.setClassLoader(ResultState.class.getClassLoader());
        ResultState state = renamed.data.getParcelable("result_state_info");
        assertEquals(2000000, state.code);
        int rename = server.received.lastIndexOf("user.basic.updateUserName");
        assertTrue(rename >= 0);
        assertEquals("user.basic.getUserInfo", server.received.get(rename + 1));
    }
}
