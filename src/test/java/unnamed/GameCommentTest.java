package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.biz.base.browser.BrowserTab;
import stubserver.ApiServer;

/** Rating and commenting on a game from its detail page, and the page reading the game's comments back. */
@RunWith(RobolectricTestRunner.class)
public class GameCommentTest {

    ApiServer server;
    BrowserPages pages = new BrowserPages();
    BrowserTab detail;

    @Before
    public void openGameDetail() throws Exception {
        server = BrowserPages.start();
        detail = BrowserPages.openPage(1006, "/game/detail.html?gameId=12");
    }

    /** the comment page (1057) the detail page's "openComment" call opens, as the system starts it */
    private SubActivity openCommentPage() throws Exception {
        BrowserPages.prompt(detail, "BrivoViaClient", "openComment", new JSONObject().put("callbackId", "1")
                .put("gameInfo", new JSONObject().put("gameId", "12").put("gameVersion", "1.0"))
                .put("statInfo", new JSONObject().put("action", "btn_comment").put("a1", "zq_xq")));
        Activity opener = (Activity) detail.getContext();
        SubActivity page = Robolectric.buildActivity(SubActivity.class,
                shadowOf(opener).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(page.getCurrentFragment() instanceof CommentFragment);
        return page;
    }

    private void send(SubActivity page, int stars, String text) throws Exception {
        ((RatingBar) page.findViewById(R.id.rating)).setRating(stars);
        ((EditText) page.findViewById(R.id.edit)).setText(text);
        page.findViewById(R.id.text2).performClick();
        GuildPages.runRequests();
    }

    @Test
    public void ratedCommentIsStoredAndReadBackByTheGamePage() throws Exception {
        SubActivity page = openCommentPage();
        send(page, 4, "Calm seas and good fun");
        assertTrue(page.isFinishing());

        BrowserPages.prompt(detail, "BrivoViaClient", "dataApi", new JSONObject().put("callbackId", "2")
                .put("url", server.getBaseUrl() + "/api/user.comment.listComment")
                .put("data", new JSONObject().put("gameId", 12).toString()));
        String script = pages.callback(detail, "2");
        assertTrue(script, script.contains("Calm seas and good fun") && script.contains("\"score\":\"4\""));
        // the next time the game's comment page opens, it shows the stars given
        assertEquals(4f, ((RatingBar) openCommentPage().findViewById(R.id.rating)).getRating(), 0f);
    }

    @Test
    public void tooShortCommentIsNotSent() throws Exception {
        SubActivity page = openCommentPage();
        int sent = Collections.frequency(server.received, "user.comment.addCommentScore");
        send(page, 3, "ok");
        assertFalse(page.isFinishing());
        assertEquals(sent, Collections.frequency(server.received, "user.comment.addCommentScore"));
    }
}
