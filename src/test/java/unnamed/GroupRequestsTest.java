package unnamed;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GroupRequestsTest {
    @Test
    public void createGroupThenOwnerGagsMember() throws Exception {
        ApiServer api = ApiServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ImPages.start();
        BrivoViaClientApplication.getAppInstance().getUserInfo().setUcid(1001);
        BrivoViaClientApplication.getAppInstance().getUserInfo().setSid("s1001");

        final List<Boolean> created = new ArrayList<Boolean>();
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createNormalGroupRequest("Team"),
                new RequestManager.RequestListener() {
                    public void onRequestFinished(Request request, Bundle resultData) { created.add(true); }
                    public void onRequestError(Request request, Bundle resultData, int code, int type, String msg) { created.add(false); }
                });
        assertTrue(FriendCacheTest.settle(app, () -> !created.isEmpty()));
        assertTrue(created.get(0));
        JSONObject group = null;
        for (JSONObject g : api.collection("im.Group").values()) {
            if ("Team".equals(g.optString("name")) && g.optLong("ownerUcid") == 1001L) group = g;
        }
        assertNotNull(group);
        final long groupId = group.getLong("groupId");
        assertEquals(1, api.collection("im.GroupMember").get(groupId + ":1001").getInt("roleType"));
        api.collection("im.GroupMember").put(groupId + ":1002", new JSONObject().put("groupId", groupId).put("ucid", 1002L)
                .put("roleType", 3).put("gagedState", 0));

        final List<Boolean> results = new ArrayList<Boolean>();
        GroupNotifier.Callback callback = new GroupNotifier.Callback() {
            public void onSuccess() { results.add(true); }
            public void onFailure() { results.add(false); }
        };
        // The owner gags the member for five minutes.
        GroupNotifier.getInstance().sendQueryPagedWithFactory(null, "/api/group.member.setGaged", groupId, 1002L, false, callback,
                new GroupNotifier.RequestFactory() {
                    public Request createRequest(String path) { return GroupRequests.buildGroupTimeRequest(path, groupId, 1002L, 300); }
                });
        assertTrue(FriendCacheTest.settle(app, () -> !results.isEmpty()));
        assertTrue(results.get(0));
        assertEquals(1, api.collection("im.GroupMember").get(groupId + ":1002").getInt("gagedState"));

        // A plain member may not gag: in another group this user is a member and tries the owner.
        final long otherId = groupId + 1000;
        api.collection("im.Group").put(String.valueOf(otherId), new JSONObject().put("groupId", otherId).put("name", "Other")
                .put("ownerUcid", 1005L));
        api.collection("im.GroupMember").put(otherId + ":1005", new JSONObject().put("groupId", otherId).put("ucid", 1005L)
                .put("roleType", 1).put("gagedState", 0));
        api.collection("im.GroupMember").put(otherId + ":1001", new JSONObject().put("groupId", otherId).put("ucid", 1001L)
                .put("roleType", 3).put("gagedState", 0));
        results.clear();
        GroupNotifier.getInstance().sendQueryPagedWithFactory(null, "/api/group.member.setGaged", otherId, 1005L, false, callback,
                new GroupNotifier.RequestFactory() {
                    public Request createRequest(String path) { return GroupRequests.buildGroupTimeRequest(path, otherId, 1005L, 300); }
                });
        assertTrue(FriendCacheTest.settle(app, () -> !results.isEmpty()));
        assertFalse(results.get(0));
        assertEquals(0, api.collection("im.GroupMember").get(otherId + ":1005").getInt("gagedState"));
    }
}
