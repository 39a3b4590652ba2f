package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import app.velritia.cn.R;
import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeDispatcherTest {

    ApiServer server;
    BrowserPages pages = new BrowserPages();

    /** kept for the account tests, which open pages this way: see BrowserPages.openPage */
    static BrowserTab openPage(int pageId, String page) {
        return BrowserPages.openPage(pageId, page);
    }

    @Before
    public void pointAtStandIn() throws Exception {
        server = BrowserPages.start();
    }

    @Test
    public void dataApiCallFromPageComesBackWithServersRecord() throws Exception {
        server.put("game.Game", new JSONObject().put("gameId", 5).put("name", "Sky Castle"));
        BrowserTab tab = BrowserPages.openPage(1007, "/game/detail.html?gameId=5");

        BrowserPages.prompt(tab, "BrivoViaClient", "dataApi", new JSONObject().put("callbackId", "3")
                .put("url", server.getBaseUrl() + "/api/game.basic.data.getDetail")
                .put("data", new JSONObject().put("gameId", 5).toString()));

        String script = pages.callback(tab, "3");
        assertTrue(script, script.contains("Sky Castle"));
    }

    @Test
    public void unknownMethodIsAnsweredAsNotFoundWithItsCallbackId() throws Exception {
        BrowserTab tab = BrowserPages.openPage(1007, "/gift.html");

        String returned = BrowserPages.prompt(tab, "BrivoViaClient", "noSuchMethod", new JSONObject().put("callbackId", "9"));

        assertEquals("9", returned);
        String script = pages.callback(tab, "9");
        assertTrue(script, script.contains("\"success\":false"));
        assertTrue(script, script.contains("NotFoundException"));
    }

    @Test
    public void xhrFromPageIsCarriedOutByTheAppAndReportedToThePagesRequestObject() throws Exception {
        String url = server.putFile("rank.json", "{\"top\":\"Sky Castle\"}".getBytes("UTF-8"));
        BrowserTab tab = BrowserPages.openPage(1007, "/rank.html");

        BrowserPages.prompt(tab, "XMLHttpRequest", "open", new JSONObject().put("id", 4).put("method", "GET").put("url", url));
        BrowserPages.prompt(tab, "XMLHttpRequest", "send", new JSONObject().put("id", 4));

        String script = pages.script(tab, "\"readyState\":4");
        assertTrue(script, script.startsWith("javascript:XMLHttpRequest.setProperties("));
        assertTrue(script, script.contains("\"status\":200"));
        assertTrue(script, script.contains("Sky Castle"));
    }

    @Test
    public void giftTakenFromPageGivesTheServersCodeOnceThenNone() throws Exception {
        BrowserPages.signIn(1201);
        server.put("op.ka.Scene", new JSONObject().put("sceneId", 31).put("remainCount", 1));
        BrowserTab tab = BrowserPages.openPage(1007, "/gift/detail.html?sceneId=31");
        JSONObject gift = new JSONObject().put("sceneId", "31");

        BrowserPages.prompt(tab, "BrivoViaClient", "getGift", new JSONObject().put("callbackId", "1").put("giftInfo", gift));
        String got = pages.callback(tab, "1");
        BrowserPages.prompt(tab, "BrivoViaClient", "getGift", new JSONObject().put("callbackId", "2").put("giftInfo", gift));
        String none = pages.callback(tab, "2");

        assertTrue(got, got.contains("\"success\":true"));
        assertTrue(got, server.list("op.ka.Got").get(0).getString("code").length() == 12
                && got.contains(server.list("op.ka.Got").get(0).getString("code")));
        assertTrue(none, none.contains("\"success\":false"));
    }

    @Test
    public void gameFollowedFromPageIsKeptOnTheServer() throws Exception {
        BrowserPages.signIn(1202);
        BrowserTab tab = BrowserPages.openPage(1006, "/game/detail.html?gameId=12");

        BrowserPages.prompt(tab, "BrivoViaClient", "followGame", new JSONObject().put("callbackId", "5")
                .put("gameId", 12).put("packageName", "com.sky").put("gameName", "Sky").put("statInfo", "{}"));

        String script = pages.callback(tab, "5");
        assertTrue(script, script.contains("\"followed\":true"));
        assertEquals(1, server.list("user.follow.Follow").size());
    }

    @Test
    public void gameUnfollowedFromPageReportsSuccess() throws Exception {
        BrowserPages.signIn(1203);
        BrowserTab tab = BrowserPages.openPage(1006, "/game/detail.html?gameId=13");
        BrowserPages.prompt(tab, "BrivoViaClient", "followGame", new JSONObject().put("callbackId", "5")
                .put("gameId", 13).put("packageName", "com.sea").put("gameName", "Sea").put("statInfo", "{}"));
        pages.callback(tab, "5");

        BrowserPages.prompt(tab, "BrivoViaClient", "unfollowGame", new JSONObject().put("callbackId", "6")
                .put("gameId", 13).put("packageName", "com.sea").put("statInfo", "{}"));

        String script = pages.callback(tab, "6");
        assertTrue(script, script.contains("\"success\":true") && script.contains("\"followed\":false"));
        assertTrue(server.list("user.follow.Follow").toString(), !server.list("user.follow.Follow").toString().contains("\"gameId\":13"));
    }

    @Test
    public void imageDownloadedForThePageIsSavedAndItsPathGivenBack() throws Exception {
        String url = server.putFile("cover.png", new byte[] {1, 2, 3, 4});
        BrowserTab tab = BrowserPages.openPage(1007, "/album/detail.html");

        BrowserPages.prompt(tab, "BrivoViaClient", "downloadImage", new JSONObject().put("callbackId", "11").put("url", url));

        String script = pages.callback(tab, "11");
        assertTrue(script, script.contains("\"success\":true"));
        String path = new JSONObject(script.substring(script.indexOf(",{") + 1, script.length() - 1))
                .getJSONObject("data").getString("path");
        assertEquals(4, new java.io.File(path.substring("file://".length())).length());
    }

    @Test
    public void commentPageOpensForTheGameAndAwaitsItsResult() throws Exception {
        BrowserTab tab = BrowserPages.openPage(1006, "/game/detail.html?gameId=12");

        BrowserPages.prompt(tab, "BrivoViaClient", "openComment", new JSONObject().put("callbackId", "12")
                .put("gameInfo", new JSONObject().put("gameId", "12").put("gameVersion", "1.0")));

        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf((android.app.Activity) tab.getContext()).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(1057, started.intent.getIntExtra("type", 0));
        Bundle args = started.intent.getBundleExtra("args");
        args.setClassLoader(app.velritia.cn.biz.comment.CommentParameter.class.getClassLoader());
        assertEquals("12", ((app.velritia.cn.biz.comment.CommentParameter) args.getParcelable("parameter")).gameId);
    }

    @Test
    public void captchaTypedInTheDialogGoesBackToThePage() throws Exception {
        BrowserTab tab = BrowserPages.openPage(1007, "/gift/detail.html");

        BrowserPages.prompt(tab, "BrivoViaClient", "showCaptcha", new JSONObject().put("callbackId", "13").put("captchaKey", "k1"));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.captchaValueEditText)).setText("x7k");
        dialog.findViewById(R.id.confirmButton).performClick();

        String script = pages.callback(tab, "13");
        assertTrue(script, script.contains("\"captcha\":\"x7k\"") && script.contains("\"captchaKey\":\"k1\""));
    }

    @Test
    public void menuItemClickIsPushedToThePageThatListensOnly() throws Exception {
        BrowserTab tab = BrowserPages.openPage(1007, "/rank.html");
        BrowserPages.prompt(tab, "BrivoViaClient", "setMenu", new JSONObject().put("menu", new org.json.JSONArray()
                .put(new JSONObject().put("type", "CUSTOM").put("id", 7).put("title", "Rules").put("isCallback", true))));
        BrowserPages.prompt(tab, "BrivoViaClient", "registerEvent", new JSONObject().put("event", "menu_item_click").put("webId", 3));

        MenuActionHandler.getInstance().onItemSelected(tab.getOwnerFragment().getItems().get(0));
        String clicked = shadowOf(tab).getLastLoadedUrl();
        JsBridgeDispatcher.sendConfigChanged(tab, "{}");

        assertEquals("javascript:if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('menu_item_click',{\"id\":7},3)", clicked);
        assertEquals(clicked, shadowOf(tab).getLastLoadedUrl());
    }
}
