package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.velritia.cn.activity.MainActivity;
import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The custom guild home's pages, opened by the routes its web page asks for: the spokesman page
 * (2500) adds a spokesman from the member picker and removes him, as the stars page its guide opens the
 * level description, the article page (2501) saves a
 * module's article, and the module page (2502) lists the default pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildCustomHomeTest {

    @Test
    public void aSpokesmanIsAddedFromThePickerAndRemoved() throws Exception {
        ApiServer server = GuildPages.start();
        GuildKickBlacklistTest.member(server, 2004, "Dan");
        JSONObject dan = server.collection("guild.member.Member").get(GuildPages.GUILD + ":2004");

        // the owner is on the guild's pages when the custom home asks for the route
        GuildPages.open(2012, null);
        GuildPages.runRequests();
        JsonUtils.switchToPage("spoke_setting", new JSONObject().put("type", 1), null);
        GuildSubActivity page = GuildPages.next();
        assertEquals(2500, page.getIntent().getIntExtra("type", 0));
        GuildPages.runRequests();
        GridView spokesmen = (GridView) page.findViewById(R.id.all_member_view);
        assertEquals(1, spokesmen.getAdapter().getCount()); // the add cell
        ShownControls.assertAllShow("spokesmen 2500", page.getWindow().getDecorView());

        GuildControlsTest.tapRow(spokesmen, 0);
        GuildSubActivity pick = GuildPages.next();
        GuildPages.runRequests();
        ListView members = (ListView) pick.findViewById(R.id.admin_list);
        members.getAdapter().getView(0, null, members).findViewById(R.id.check_box).performClick();
        pick.findViewById(R.id.submit_btn).performClick();
        GuildPages.runRequests();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        GuildPages.runRequests();
        assertTrue(dan.optBoolean("isSpokesman"));
        assertEquals(2, spokesmen.getAdapter().getCount());

        // a long press turns on editing; a tap then asks to remove him
        spokesmen.getOnItemLongClickListener().onItemLongClick(spokesmen, null, 0, 0);
        spokesmen.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        GuildPages.runRequests();
        assertFalse(dan.optBoolean("isSpokesman"));
        assertEquals(1, spokesmen.getAdapter().getCount());
    }

    @Test
    public void theStarsPagesGuideOpensTheLevelDescription() throws Exception {
        GuildPages.start();
        GuildPages.open(2012, null);
        GuildPages.runRequests();
        JsonUtils.switchToPage("spoke_setting", new JSONObject().put("type", 2), null);
        GuildSubActivity page = GuildPages.next();
        GuildPages.runRequests();
        ShownControls.tap(page.getWindow().getDecorView(), "Level description");
        // the home screen it asks for hands the page's address on to a web page
        Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBundleExtra("args").getString("url");
        assertTrue(url, url.endsWith("/guild/level/desc.html"));
    }

    @Test
    public void theArticlePageSavesAndTheModulePageListsPictures() throws Exception {
        ApiServer server = GuildPages.start();
        server.put("guild.custom.InsetPic", new JSONObject().put("url", "http://127.0.0.1/pic1.jpg"));

        GuildPages.open(2012, null);
        GuildPages.runRequests();
        JsonUtils.switchToPage("custom_article", new JSONObject().put("type", 1).put("moduleId", "31"), null);
        GuildSubActivity article = GuildPages.next();
        assertEquals(2501, article.getIntent().getIntExtra("type", 0));
        EditText title = (EditText) article.findViewById(R.id.grom_title);
        title.setText("R");
        ((EditText) article.findViewById(R.id.grom_content_text)).setText("Friday at nine");
        // the title bar's Send publishes as the bar's Publish does, its checks included
        ShownControls.tap(article.findViewById(R.id.send));
        GuildPages.runRequests();
        assertEquals("标题至少2个字", GuildPages.toasts.get(GuildPages.toasts.size() - 1));
        assertEquals(0, server.list("guild.custom.Article").size());
        title.setText("Raid night");
        ShownControls.tap(article.findViewById(R.id.send));
        GuildPages.runRequests();
        assertEquals(1, server.list("guild.custom.Article").size());
        JSONObject saved = server.list("guild.custom.Article").get(0);
        assertEquals(31, saved.optLong("moduleId"));
        assertEquals("Raid night", saved.optString("title"));

        JsonUtils.switchToPage("custom_module", new JSONObject().put("type", 1), null);
        GuildSubActivity module = GuildPages.next();
        assertEquals(2502, module.getIntent().getIntExtra("type", 0));
        GuildPages.runRequests();
        ShownControls.assertAllShow("custom module 2502", module.getWindow().getDecorView());
        ListView pictures = (ListView) module.findViewById(R.id.list_view);
        assertEquals(2, pictures.getAdapter().getCount()); // the picture and the add entry
    }
}
