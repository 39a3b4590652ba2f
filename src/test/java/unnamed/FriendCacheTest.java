package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FriendCacheTest {
    /** runs the request services the app started, then the main looper, until done says so */
    @SuppressWarnings("unchecked")
    static boolean settle(Application app, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent s;
            while ((s = shadowOf(app).getNextStartedService()) != null) {
                String name = s.getComponent().getClassName();
                if ("app.velritia.cn.net.service.BrivoViaRequestService".equals(name)) {
                    Robolectric.buildService((Class<? extends Service>) Class.forName(name), s).create().startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void friendListComesFromServerAndRequestIsAccepted() throws Exception {
        ApiServer api = ApiServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        api.collection("im.Friend").put("4001:4002", new org.json.JSONObject().put("a", 4001L).put("b", 4002L));
        api.collection("im.FriendRequest").put("4003:4001", new org.json.JSONObject().put("from", 4003L).put("to", 4001L));
        ImPages.start();
        BrivoViaClientApplication.getAppInstance().getUserInfo().setUcid(4001);
        BrivoViaClientApplication.getAppInstance().getUserInfo().setSid("s4001");

        final List<FriendInfo> friends = new ArrayList<FriendInfo>();
        FriendCache.getInstance().loadFriendList(true, new RequestCallback<List<FriendInfo>>() {
            public void onSuccess(List<FriendInfo> result) { friends.addAll(result); }
            public void onFailure(int errorCode, String message) { fail(errorCode + " " + message); }
        });
        assertTrue(settle(app, () -> !friends.isEmpty()));
        assertEquals(4002L, friends.get(0).getUcid());
        assertTrue(FriendCache.getInstance().getFriends().containsKey(4002L));

        final List<Boolean> accepted = new ArrayList<Boolean>();
        FriendCache.getInstance().acceptFriend(4003L, new RequestManager.RequestListener() {
            public void onRequestFinished(Request request, Bundle resultData) { accepted.add(true); }
            public void onRequestError(Request request, Bundle resultData, int code, int type, String msg) { accepted.add(false); }
        });
        assertTrue(settle(app, () -> !accepted.isEmpty()));
        assertTrue(accepted.get(0));
        assertTrue(api.collection("im.Friend").containsKey("4001:4003"));
    }
}
