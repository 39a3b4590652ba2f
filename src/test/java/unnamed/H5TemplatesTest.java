package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * The bundled templates as the app installs them: the bridge methods their scripts call, and for each
 * page the data calls its script makes at load (B.load(service, "URL parameter names, k=v")), fed
 * through the app's onJsPrompt with the page's URL parameters, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class H5TemplatesTest {
    private static final Pattern CALL = Pattern.compile("call\\(\"(\\w+)\"");
    private static final Pattern LOAD = Pattern.compile("B\\.load\\(\"([\\w.]+)\", \"([^\"]*)\"");
    private static final Pattern HOST = Pattern.compile("(biz|guild): \"(http[^\"]+)\"");

    ApiServer server;
    BrowserPages pages = new BrowserPages();
    BrowserTab tab;
    int seq;

    @Before
    public void start() throws Exception {
        server = BrowserPages.start();
    }

    private static File html() {
        return new File(PageNavigator.getHtmlDir(BrivoViaClientApplication.getAppInstance()));
    }

    private static String source(String file) throws Exception {
        return new String(Files.readAllBytes(new File(html(), file).toPath()), StandardCharsets.UTF_8);
    }

    private static String url(String service) throws Exception {
        Matcher m = HOST.matcher(source("js/bridge.js"));
        Map<String, String> hosts = new LinkedHashMap<String, String>();
        while (m.find()) {
            hosts.put(m.group(1), m.group(2));
        }
        return hosts.get(service.startsWith("guild.") ? "guild" : "biz") + "/api/" + service;
    }

    /** the page opened as pageId; each load call of its script fed with its URL parameters; the replies by service */
    private Map<String, String> open(int pageId, String page) throws Exception {
        tab = BrowserPages.openPage(pageId, "/" + page);
        JSONObject query = JsonUtils.parseQueryParams(page, true);
        Matcher m = LOAD.matcher(source(page.split("\\?")[0]));
        Map<String, String> replies = new LinkedHashMap<String, String>();
        while (m.find()) {
            JSONObject data = new JSONObject();
            for (String p : m.group(2).split(",")) {
                String[] kv = p.split("=", 2);
                String[] name = p.split(":");
                if (kv.length > 1) {
                    data.put(kv[0], kv[1]);
                } else if (query.has(name[name.length - 1])) {
                    data.put(name[0], query.getString(name[name.length - 1]));
                }
            }
            String reply = api(m.group(1), data);
            assertTrue(page + " " + m.group(1) + ": " + reply, reply.contains("\"code\":2000000"));
            replies.put(m.group(1), reply);
        }
        return replies;
    }

    /** what B.api(service, data) sends through the bridge, and the script that answers it */
    private String api(String service, JSONObject data) throws Exception {
        String id = String.valueOf(++seq);
        BrowserPages.prompt(tab, "BrivoViaClient", "dataApi", new JSONObject().put("callbackId", id)
                .put("url", url(service)).put("data", data.toString()));
        return pages.callback(tab, id);
    }

    /** a game record as data.json has it: the name in base, the package in pkgBase */
    static JSONObject game(int gameId, String name, String pkgName) throws Exception {
        return new JSONObject().put("gameId", gameId).put("base", new JSONObject().put("gameId", gameId).put("name", name))
                .put("pkgBase", new JSONObject().put("pkgName", pkgName));
    }

    private String call(String method, JSONObject args) throws Exception {
        String id = String.valueOf(++seq);
        BrowserPages.prompt(tab, "BrivoViaClient", method, args.put("callbackId", id));
        return pages.callback(tab, id);
    }

    @Test
    public void everyBridgeMethodTheTemplatesCallIsAnswered() throws Exception {
        TreeSet<String> methods = new TreeSet<String>();
        List<File> files = new ArrayList<File>();
        Collections.addAll(files, html().listFiles());
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            if (f.isDirectory()) {
                Collections.addAll(files, f.listFiles());
            } else if (f.getName().matches(".*\\.(html|js)")) {
                Matcher m = CALL.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                while (m.find()) {
                    methods.add(m.group(1));
                }
            }
        }
        assertTrue(methods.toString(), methods.containsAll(java.util.Arrays.asList("dataApi", "switchToPage", "downloadGame",
                "getGift", "followGame", "registerEvent")));
        server.put("game.Game", game(5, "Sky Castle", "com.sky"));
        server.put("op.ka.Scene", new JSONObject().put("sceneId", 31).put("gameId", 5).put("remainCount", 1));
        tab = BrowserPages.openPage(1006, "/game/detail.html?gameId=5");
        JSONObject game = new JSONObject().put("gameId", 5).put("pkgName", "com.sky");
        JSONObject gift = new JSONObject().put("giftInfo", new JSONObject().put("sceneId", "31"));
        JSONObject follow = new JSONObject().put("gameId", 5).put("pkgName", "com.sky").put("gameName", "Sky Castle")
                .put("statInfo", new JSONObject());
        Map<String, JSONObject> args = new LinkedHashMap<String, JSONObject>();
        args.put("dataApi", new JSONObject().put("url", url("game.basic.data.getDetail")).put("data", "{\"gameId\":5}"));
        args.put("switchToPage", new JSONObject().put("pageType", "game_detail").put("params", new JSONObject().put("gameId", 5)));
        args.put("downloadGame", new JSONObject().put("gameId", 5));
        args.put("getGameInfo", new JSONObject().put("gameInfo", game));
        args.put("getGift", gift);
        args.put("subscribeGift", gift);
        args.put("unsubscribeGift", gift);
        args.put("followGame", follow);
        args.put("unfollowGame", follow);
        args.put("openComment", new JSONObject().put("gameInfo", new JSONObject().put("gameId", "5").put("gameVersion", "1.0")));
        args.put("registerEvent", new JSONObject().put("event", "gift_state_changed").put("webId", 0));
        args.put("setTitle", new JSONObject().put("title", "Sky Castle"));
        args.put("setShareInfo", new JSONObject().put("title", "Sky Castle"));

        List<String> unanswered = new ArrayList<String>();
        for (String method : methods) {
            String id = String.valueOf(++seq);
            JSONObject sent = new JSONObject(String.valueOf(args.containsKey(method) ? args.get(method) : new JSONObject()));
            String returned = BrowserPages.prompt(tab, "BrivoViaClient", method, sent.put("callbackId", id));
            String last = shadowOf(tab).getLastLoadedUrl();
            if (id.equals(returned) || (last != null && last.contains("NotFoundException"))) {
                unanswered.add(method);
            }
        }
        assertEquals("[]", unanswered.toString());
    }

    @Test
    public void gamePagesListTheServersGamesAndOpenOrDownloadThem() throws Exception {
        server.put("game.Game", game(5, "Sky Castle", "com.sky").put("rankTag", "hot").put("cateTag", "rpg").put("columnId", 9)
                .put("crack", 1).put("detail", new JSONObject().put("description", "castle in the sky")));
        server.put("game.Game", game(6, "Deep Sea", "com.sea").put("rankTag", "new").put("cateTag", "act").put("crack", 2));
        server.put("op.ad.adm.EventGameList", new JSONObject().put("id", 41).put("gameId", 5).put("name", "Sky Castle").put("eventName", "server 3 opens"));
        server.put("forum.Board", new JSONObject().put("fid", 3).put("gameId", 5).put("forumName", "Sky board"));
        server.put("forum.Thread", new JSONObject().put("tid", 11).put("fid", 3).put("gameId", 5).put("subject", "Patch talk")
                .put("author", 1).put("message", "new maps"));
        server.put("op.ka.Scene", new JSONObject().put("sceneId", 31).put("gameId", 5).put("name", "Starter pack").put("remainCount", 1));

        String rank = open(1007, "rank.html?cateTag=qb&rankTag=hot").get("game.categoryRank.getGameList");
        assertTrue(rank, rank.contains("Sky Castle") && !rank.contains("Deep Sea"));
        assertFalse(open(1007, "rank.html?cateTag=act&rankTag=hot").get("game.categoryRank.getGameList").contains("Sky Castle"));
        BrowserPages.prompt(tab, "BrivoViaClient", "switchToPage", new JSONObject().put("pageType", "game_detail")
                .put("params", new JSONObject().put("gameId", 5)));
        Intent detail = shadowOf(BrivoViaClientApplication.getAppInstance()).getNextStartedActivity();
        assertEquals(1006, detail.getIntExtra("type", 0));
        assertTrue(detail.getBundleExtra("args").getString("url").endsWith("/game/detail.html?gameId=5"));

        assertTrue(open(1007, "search.html?keyword=Sky").get("game.search.searchGame").contains("Sky Castle"));
        String category = open(1013, "category/detail.html?cateTag=rpg").get("game.search.searchGame");
        assertTrue(category, category.contains("Sky Castle") && !category.contains("Deep Sea"));
        assertTrue(open(1007, "album/detail.html?columnId=9").get("game.search.searchGame").contains("Sky Castle"));
        String crack = open(1022, "collection/crack-2.html").get("game.search.searchGame");
        assertTrue(crack, crack.contains("Deep Sea") && !crack.contains("Sky Castle"));
        assertTrue(open(1027, "netgame/event.html").get("op.ad.adm.getEventGameList").contains("server 3 opens"));
        // as MainActivity opens it: the game's id as gid
        String sip = open(1006, "cdetaillink/sipgamedetail.html?gid=5").get("game.basic.data.getDetail");
        assertTrue(sip, sip.contains("Sky Castle") && !sip.contains("Deep Sea"));

        Map<String, String> game = open(1006, "game/detail.html?gameId=5&tabTag=zq_forum&a1=bksy_all");
        assertTrue(game.get("game.basic.data.getDetail").contains("castle in the sky"));
        assertTrue(game.get("op.ka.gift.list").contains("Starter pack"));
        assertTrue(game.get("forum.client.forumDisplay").contains("Patch talk"));
        int asked = Collections.frequency(server.received, "game.basic.data.getDetail");
        // a game the app has not asked about yet (its details are cached once asked)
        BrowserPages.prompt(tab, "BrivoViaClient", "downloadGame", new JSONObject().put("gameId", 6));
        for (int i = 0; i < 100 && Collections.frequency(server.received, "game.basic.data.getDetail") == asked; i++) {
            GuildPages.runRequests();
            Thread.sleep(100);
        }
        assertEquals(asked + 1, Collections.frequency(server.received, "game.basic.data.getDetail"));
    }

    @Test
    public void gameDetailSharesTheGameItsPageLoaded() throws Exception {
        JSONObject sky = game(5, "Sky Castle", "com.sky").put("detail", new JSONObject().put("description", "Climb it"));
        sky.getJSONObject("pkgBase").put("downloadUrl", "http://127.0.0.1/g/5.apk");
        server.put("game.Game", sky);
        String reply = open(1006, "game/detail.html?gameId=5").get("game.basic.data.getDetail");
        JSONObject g = new JSONObject(reply.substring(reply.indexOf('{'), reply.lastIndexOf(')'))).getJSONObject("data")
                .getJSONArray("list").getJSONObject(0);
        // the page's script sets the share info from the game its reply gives (Robolectric's web view runs no script)
        assertTrue(source("game/detail.html").contains("B.call(\"setShareInfo\""));
        BrowserPages.prompt(tab, "BrivoViaClient", "setShareInfo", new JSONObject().put("title", g.getJSONObject("base").getString("name"))
                .put("content", g.getJSONObject("detail").getString("description")).put("shareUrl", g.getJSONObject("pkgBase").getString("downloadUrl")));
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = (Activity) tab.getContext();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what opening the page started is not the share sheet
        }

        tab.getRootView().findViewById(R.id.pop_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sky Castle ,Climb it ,http://127.0.0.1/g/5.apk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void giftPagesListTheGiftsThatAreGotOrBookedFromThem() throws Exception {
        BrowserPages.signIn(1301);
        server.put("op.ka.Scene", new JSONObject().put("sceneId", 31).put("gameId", 5).put("name", "Starter pack").put("remainCount", 1));
        server.put("op.ka.Scene", new JSONObject().put("sceneId", 32).put("gameId", 5).put("name", "Gold pack").put("remainCount", 0));
        server.put("op.ka.Scene", new JSONObject().put("sceneId", 33).put("gameId", 6).put("name", "Sea pack").put("remainCount", 2));

        String list = open(1024, "gift/list.html?gameId=5").get("op.ka.gift.list");
        assertTrue(list, list.contains("Starter pack") && list.contains("Gold pack") && !list.contains("Sea pack"));
        JSONObject starter = new JSONObject().put("giftInfo", new JSONObject().put("sceneId", "31"));
        JSONObject gold = new JSONObject().put("giftInfo", new JSONObject().put("sceneId", "32"));
        assertTrue(call("getGift", starter).contains("\"success\":true"));
        assertTrue(call("subscribeGift", gold).contains("\"success\":true"));

        String code = server.list("op.ka.Got").get(0).getString("code");
        assertTrue(open(1024, "gift/detail.html?sceneId=31").get("op.ka.gift.getDetail").contains(code));
        Map<String, String> center = open(1007, "gift.html");
        assertTrue(center.get("op.ka.gift.list").contains("Sea pack"));
        assertTrue(center.get("op.ka.basic.listGot").contains(code));
        assertTrue(center.get("op.ka.basic.listBooked").contains("Gold pack"));
        // the gift center's tabs
        String getable = open(1007, "gift-2.html").get("op.ka.gift.listGetableByGid");
        assertTrue(getable, getable.contains("Sea pack") && !getable.contains("Starter pack") && !getable.contains("Gold pack"));
        assertTrue(open(1007, "gift-3.html").get("op.ka.basic.listBooked").contains("Gold pack"));
        assertTrue(call("unsubscribeGift", gold).contains("\"success\":true"));
        assertEquals(0, server.list("op.ka.Booked").size());
    }

    @Test
    public void articleActivityTaskAndForumPagesShowTheirDataAndTakeTheirActions() throws Exception {
        BrowserPages.signIn(1302);
        server.put("article.basic.Article", new JSONObject().put("id", 51).put("gameId", 5).put("title", "Patch 2 notes").put("content", "New maps"));
        server.put("article.basic.Article", new JSONObject().put("id", 52).put("gameId", 6).put("title", "Sea news"));
        server.put("op.ad.adm.ActivityAd", new JSONObject().put("id", 61).put("title", "Spring event").put("url", "http://127.0.0.1/e"));
        server.put("op.activity.Prize", new JSONObject().put("prizeId", 71).put("name", "Mug").put("stock", 1));
        server.put("op.activity.Score", new JSONObject().put("userName", "Ann").put("score", 30));
        server.put("user.task.Task", new JSONObject().put("taskId", 81).put("name", "Sign in 3 days").put("points", 5));
        server.put("user.privilege.Privilege", new JSONObject().put("id", 91).put("level", 2).put("privilegeName", "Free skin"));
        server.put("forum.Board", new JSONObject().put("fid", 3).put("gameId", 5).put("forumName", "Sky board"));

        String articles = open(1056, "article.html?gameId=5").get("article.basic.listArticle");
        assertTrue(articles, articles.contains("Patch 2 notes") && !articles.contains("Sea news"));
        assertTrue(open(1024, "article/detail.html?id=51").get("article.basic.getArticle").contains("New maps"));
        assertTrue(open(1024, "article/detail.html?articleId=51&pageType=game_article").get("article.basic.getArticle").contains("New maps"));
        assertTrue(open(1007, "activity/main.html").get("op.ad.adm.getActivityAd").contains("Spring event"));
        assertTrue(open(1007, "activity/scoreboard.html").get("op.activity.listScore").contains("Ann"));
        assertTrue(open(1007, "activity/prizeExchange.html").get("op.activity.listPrize").contains("Mug"));
        assertTrue(api("op.activity.exchangePrize", new JSONObject().put("prizeId", 71)).contains("\"code\":2000000"));
        assertFalse(api("op.activity.exchangePrize", new JSONObject().put("prizeId", 71)).contains("\"code\":2000000"));
        assertEquals(1, server.list("op.activity.Exchange").size());

        assertTrue(open(1008, "user/task/myTask.html").get("user.task.listTask").contains("Sign in 3 days"));
        assertTrue(api("user.task.getReward", new JSONObject().put("taskId", 81)).contains("\"points\":5"));
        assertFalse(api("user.task.getReward", new JSONObject().put("taskId", 81)).contains("\"code\":2000000"));
        assertTrue(open(1008, "user/task/myTask.html").get("user.task.listTask").contains("\"done\":true"));
        assertTrue(open(1008, "user/task/privilege.html").get("user.privilege.getPrivilegeInfo").contains("Free skin"));
        assertTrue(open(1008, "forum.html").get("forum.board.search").contains("Sky board"));
    }

    @Test
    public void guildPagesListGuildsAndTheirGiftsAndSendApplications() throws Exception {
        BrowserPages.signIn(1303);
        server.put("guild.basic.Guild", new JSONObject().put("guildId", 201).put("ucId", 999).put("name", "Dragons"));
        server.put("guild.basic.Guild", new JSONObject().put("guildId", 202).put("ucId", 998).put("name", "Tigers"));
        server.collection("guild.member.Member").put("201:1000", new JSONObject().put("guildId", 201).put("ucid", 1000)
                .put("userName", "Cat").put("roleTypes", new JSONArray()));
        server.put("guild.storage.Gift", new JSONObject().put("sceneId", "77").put("guildId", 201).put("name", "Guild pack")
                .put("remainCount", 3).put("totalCount", 5));

        String hall = open(1007, "guild/hall/index.html").get("guild.hall.list");
        assertTrue(hall, hall.indexOf("Dragons") < hall.indexOf("Tigers"));
        String newest = open(1007, "guild/hall/new.html").get("guild.hall.list");
        assertTrue(newest, newest.indexOf("Tigers") < newest.indexOf("Dragons"));
        assertTrue(api("guild.hall.applyJoin", new JSONObject().put("guildId", 201).put("content", "")).contains("\"code\":2000000"));
        assertFalse(api("guild.hall.applyJoin", new JSONObject().put("guildId", 201).put("content", "")).contains("\"code\":2000000"));
        assertEquals(1303, server.list("guild.todo.JoinApply").get(0).getLong("ucid"));

        Map<String, String> home = open(1007, "guild/home.html?guildId=201&mode=custom");
        assertTrue(home.get("guild.basic.getGuildInfo").contains("Dragons"));
        assertTrue(home.get("guild.member.list").contains("Cat"));
        BrowserPages.prompt(tab, "BrivoViaClient", "switchToPage", new JSONObject().put("pageType", "spoke_setting")
                .put("params", new JSONObject().put("type", 1)));
        assertEquals(2500, shadowOf(BrivoViaClientApplication.getAppInstance()).getNextStartedActivity().getIntExtra("type", 0));

        server.collection("guild.member.Member").put("201:1303", new JSONObject().put("guildId", 201).put("ucid", 1303)
                .put("userName", "Dot").put("privileges", new JSONArray().put("notice")));
        // a web page's guild gift pull-up to the app's local listener: guild 201's gift 77 (hex 4d)
        SocketService listener = new SocketService(BrivoViaClientApplication.getAppInstance());
        listener.startService();
        try {
            String hfp = "g1b21m11p201_4d";
            assertEquals(200, ((HttpURLConnection) new URL("http://127.0.0.1:9998/?hfp=" + hfp + JsonUtils2.md5(hfp).substring(0, 4))
                    .openConnection()).getResponseCode());
        } finally {
            listener.stopService();
        }
        String pulled = shadowOf(BrivoViaClientApplication.getAppInstance()).getNextStartedActivity().getStringExtra("url");
        String gift = open(1024, pulled.substring(PageNavigator.getHtmlUrl(BrivoViaClientApplication.getAppInstance()).length() + 1))
                .get("guild.storage.gift.getGift");
        assertTrue(gift, gift.contains("Guild pack"));
        assertTrue(api("guild.todo.applyGift", new JSONObject().put("sceneId", "77")).contains("\"code\":2000000"));
        assertEquals("77", server.list("guild.todo.GiftApply").get(0).getString("sceneId"));
        assertTrue(open(1024, "guild/shop/detail.html?sceneId=77&guildId=201&fromPage=chairman")
                .get("guild.storage.gift.getGift").contains("\"totalCount\":5"));
        assertTrue(open(1007, "guild/base/index.html").get("guild.basic.getMyGuildInfo").contains("Dragons"));
        assertTrue(open(1007, "guild/hall/activation.html").get("guild.basic.getMyGuildInfo").contains("Dragons"));
        assertTrue(open(1007, "guild/level/desc.html").get("guild.basic.getMyGuildInfo").contains("Dragons"));
        // the apply hall's tab passes no guild id: the page asks the user's own guild, then his privileges in it
        assertTrue(open(1007, "guild/hall/prerogative.html").get("guild.basic.getMyGuildInfo").contains("\"guildId\":201"));
        assertTrue(api("guild.member.listMyPrivilege", new JSONObject().put("guildId", 201)).contains("notice"));
    }
}
