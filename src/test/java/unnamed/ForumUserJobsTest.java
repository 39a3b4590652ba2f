package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.forum.Post;
import app.velritia.cn.model.parcel.forum.PostsThread;
import app.velritia.cn.model.parcel.forum.SearchBoardResult;
import app.velritia.cn.model.parcel.forum.Theme;
import app.velritia.cn.model.parcel.usercenter.CheckInCombineInfo;
import app.velritia.cn.model.parcel.userhomepage.OtherHomePageInfo;
import app.velritia.cn.net.model.ResultState;
import app.velritia.cn.net.service.BrivoViaRequestService;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Forum (board/post search, threads and replies) and user-centre (check-in) jobs: requests built by
 * ApiRequestFactory go through RequestManager and BrivoViaRequestService to the client API stand-in,
 * and the operations' parsed results reach the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUserJobsTest {

    private ApiServer server;
    private BrivoViaClientApplication app;

    static class Result implements RequestManager.RequestListener {
        Bundle data;
        int statusCode;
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
            done = true;
        }
    }

    @Before
    public void signIn() throws Exception {
        app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        // the host's start run to its end, so none of the app's start-up work outlives this test into the next
        ImPages.start();
        server = ApiServer.shared();
        app.getUserInfo().setUcid(7001);
        app.getUserInfo().setSid("sid-7001");
    }

    private Result run(Request request) throws InterruptedException {
        Result result = new Result();
        app.getRequestManager().execute(request, result);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (BrivoViaRequestService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(BrivoViaRequestService.class, intent).create().startCommand(0, 1);
            }
        }
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no reply reached the listener", result.done);
        if (result.data != null) {
            result.data.setClassLoader(Theme.class.getClassLoader());
        }
        return result;
    }

    private int newThread(int fid, String subject, String message) throws Exception {
        Result made = run(ApiRequestFactory.createNewThreadRequest(9, fid, subject, message, "", "", ""));
        Theme theme = made.data.getParcelable("theme");
        return theme.tid;
    }

    /** Job 4: a board is found by its name, a thread in it by a word of its text. */
    @Test
    public void boardsAndPostsAreSearched() throws Exception {
        server.collection("forum.Board").put("801", new JSONObject().put("fid", 801).put("gameId", 9).put("forumName", "Velritia guide board"));
        newThread(801, "Boss tactics", "the third boss falls to fire");

        ArrayList<SearchBoardResult> boards = run(ApiRequestFactory.createBoardSearchRequest(0, "guide", 1)).data.getParcelableArrayList("search_board_result");
        assertEquals(1, boards.size());
        assertEquals(801, boards.get(0).fid);
        assertEquals(1, boards.get(0).threads);

        Result posts = run(ApiRequestFactory.createForumSearchRequest(801, "fire", 1));
        assertEquals(1, new JSONObject(posts.data.getString("data")).getJSONArray("threadlist").length());
    }

    /** Job 5: a new thread and a reply to it are read back, the reply as the thread's post. */
    @Test
    public void threadAndReplyAreReadBack() throws Exception {
        int tid = newThread(802, "First run", "notes on my first run");
        Post reply = run(ApiRequestFactory.createNewReplyRequest(9, 802, tid, "thanks, useful", "", "", "")).data.getParcelable("post");
        assertEquals("thanks, useful", reply.message);

        Bundle read = run(ApiRequestFactory.createViewThreadRequest(0, tid, 1, 10, 1, 0)).data;
        PostsThread thread = read.getParcelable("thread");
        ArrayList<Post> posts = read.getParcelableArrayList("postList");
        assertEquals("First run", thread.subject);
        assertEquals(1, posts.size());
        assertEquals("thanks, useful", posts.get(0).message);
    }

    /** Job 6: the day's check-in succeeds once; the second reports the check-in entry's refusal. */
    @Test
    public void checkInCountsOncePerDay() throws Exception {
        Bundle first = run(ApiRequestFactory.createCombineSerialRequest10013()).data;
        ResultState state = first.getParcelable("result_state_info");
        assertEquals(2000000, state.code);
        CheckInCombineInfo info = first.getParcelable("checkin_info");
        assertTrue(info != null);

        ResultState again = run(ApiRequestFactory.createCombineSerialRequest10013()).data.getParcelable("result_state_info");
        assertEquals(5003001, again.code);
    }
    /** Local favourites: an address is kept once; removing it clears it. */
    @Test
    public void localFavouriteIsKeptOncePerAddress() {
        String address = "http://127.0.0.1/thread/5001";
        FavoriteUtils.addFavorite(new StatableItem("Boss tactics", "guide", "", address, null));
        FavoriteUtils.addFavorite(new StatableItem("Boss tactics", "guide", "", address, null));
        assertTrue(FavoriteUtils.isFavorite(address));
        assertEquals(1, ((FavoriteDao) ServiceLocator.get(FavoriteDao.class)).getStatableItems().size());

        FavoriteUtils.removeFavorite(address);
        assertFalse(FavoriteUtils.isFavorite(address));
    }

    /** A refused thread reaches the page as data: the server's code and message, and no theme. */
    @Test
    public void refusedThreadCarriesTheServersReason() throws Exception {
        Bundle refused = run(ApiRequestFactory.createNewThreadRequest(9, 801, "Hi", "x", "", "", "")).data;
        assertEquals(5001210, refused.getInt("errorCode"));
        assertEquals("content too short", refused.getString("errorMessage"));
        assertNull(refused.getParcelable("theme"));
    }
    /** Job 6: another user's home page shows his name, and a like shows on the next visit. */
    @Test
    public void otherHomePageShowsTheLike() throws Exception {
        server.collection("user.basic.User").put("7002", new JSONObject().put("ucid", 7002).put("userName", "Mira"));
        OtherHomePageInfo before = run(ApiRequestFactory.createCombineServerInfoRequest("7002")).data.getParcelable("data");
        assertEquals("Mira", before.userBasicInfo.userName);
        assertFalse(before.isLiked);

        run(ApiRequestFactory.createLikeRequest("7002"));
        OtherHomePageInfo after = run(ApiRequestFactory.createCombineServerInfoRequest("7002")).data.getParcelable("data");
        assertTrue(after.isLiked);
    }
}
