package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/** The followed games (page 1028, the My games header's follows entry): lists the user's followed games and unfollows them. */
@RunWith(RobolectricTestRunner.class)
public class InterestedGameTest {

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            GuildPages.runRequests();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.interested_item_name)).getText().toString();
    }

    @Test
    public void followedGamesPageListsThemAndUnfollowsOneThenTheCheckedOnes() throws Exception {
        ApiServer server = GuildPages.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        // the games the user followed (as a game page's follow button does)
        String[] names = {"Ember Road", "Frost Hall", "Sky Castle"};
        for (int i = 0; i < names.length; i++) {
            InterestedGame game = new InterestedGame();
            game.gameId = 21 + i;
            game.packageName = "com.g" + game.gameId;
            game.gameName = names[i];
            InterestManager.getInstance().followGameOnServer(game, false, new ResultCallback() {
                @Override
                public void onSuccess(int id, String msg) {
                }

                @Override
                public void onFailure(int id, String msg) {
                }
            });
        }
        await(() -> InterestManager.getInstance().isFollowed(23));

        Navigator.navigateTo(app, 1028, (android.os.Bundle) null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.interested_list);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Ember Road", name(list, 0));
        assertEquals("我的关注(3)", ((TextView) page.findViewById(R.id.interested_title)).getText().toString());

        // one row's unfollow button, confirmed
        list.getAdapter().getView(0, null, list).findViewById(R.id.interested_item_unfollow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Frost Hall", name(list, 0));
        assertFalse(server.collection("user.follow.Follow").containsKey(GuildPages.OWNER + ":21"));
        assertFalse(InterestManager.getInstance().isFollowed(21));

        // edit mode: both remaining checked and unfollowed at once; the page then shows it is empty
        page.findViewById(R.id.interested_edit_btn).performClick();
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        page.findViewById(R.id.interested_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertFalse(server.collection("user.follow.Follow").containsKey(GuildPages.OWNER + ":22"));
        assertFalse(server.collection("user.follow.Follow").containsKey(GuildPages.OWNER + ":23"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.interested_empty_view).getVisibility());
    }
}
