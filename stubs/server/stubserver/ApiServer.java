// Stand-in for the client API servers (biz, sys, log, notify, stat, check, guild, IM HTTP, static/upload): one loopback HTTP server that keeps everything in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PacketCipher;

/**
 * Every host of the client API is this one server, reached directly or as the JVM's HTTP proxy
 * (then the request line holds the whole URL), so requests are told apart by path alone.
 * <ul>
 * <li>POST /api/SERVICE (and /combine) take the client envelope {"client", "data", "page"} as
 * plain JSON, gzip or the client's packet frame, and get the reply envelope {"id", "state":
 * {"code", "msg"}, "data", "page"} back in the same form. Code 2000000 is success; an error
 * reply also carries an id (so the client does not cache it).</li>
 * <li>/combine answers each {"id": alias, "service", "data", "page"} under data.alias.</li>
 * <li>A service a.b.verbNoun works on the records of collection "a.b.Noun": get/is/check/view/
 * upgrade read one record (keyed by the first id field sent; with nothing sent, all of them as a list), list/search/query list the
 * records that match the sent fields, delete/remove/cancel/quit/un* drop one, and every other verb writes
 * (merges) one, giving it the next id when none was sent. A few services name another
 * collection or field (ALIASES); the follows, gifts and home page lists have their own rules below, and an
 * area's services (guild, group/friend, forum, user) are handled by its registered Handler.</li>
 * <li>The legacy /tclient/*.html and /upgrade_templates.html pages answer raw JSON; the latter offers the newest
 * "client.Template" above the client's template version.</li>
 * <li>As it starts it puts the records of data.json (next to this file: {collection: [record, ...]}).</li>
 * <li>Uploads (multipart /api/user.file.upload and /uploadFile) are kept as files; GET /files/NAME serves them with Range (206) support. Any other GET answers 200 {}
 * (the client probes new hosts that way).</li>
 * </ul>
 */
public class ApiServer {

    static final int OK = 2000000;
    static final int NOT_FOUND = 5000404;
    static final int BAD_REQUEST = 5000400;
    /** The key the client frames its packets with (JsonUtils.cipherKey). */
    static final int[] FRAME_KEY = {'0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};
    static final String[] HOSTS = {"biz", "sys", "log", "notify", "stat", "check", "biz_guild", "biz_im"};
    static final String[] ID_FIELDS = {"id", "tid", "pid", "cid", "noticeId", "groupId", "sceneId", "articleId",
            "moduleId", "guildId", "gameId", "fid", "toUcid", "friendUcid", "ucid", "ucId"};
    /** service -> collection, when the noun of its name is not the collection's. */
    static final Map<String, String> ALIASES = new LinkedHashMap<String, String>();

    static {
        String[] pairs = {
                "game.basic.data.getDetail", "game.Game",
                "game.search.searchGame", "game.Game",
                "game.search.searchByName", "game.Game",
                "game.search.listByPkgName", "game.Game",
                "op.ad.adm.getGameList", "game.Game",
                "client.upload.info", "client.upload.Info",
        };
        for (int i = 0; i < pairs.length; i += 2) {
            ALIASES.put(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * The work of one area's services (registered by prefix, e.g. "guild."): returns the reply's
     * data (a JSONObject holding "page" also gives the reply its page) or throws Failure for an
     * error state. It keeps its records in the server's collections.
     */
    public interface Handler {
        Object handle(ApiServer server, String service, JSONObject data, JSONObject page, long ucid) throws Failure, JSONException;
    }

    public static class Failure extends Exception {
        public final int code;
        Object data;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }

        /** An error state that also carries data (e.g. a fresh key to retry with). */
        public Failure(int code, String msg, Object data) {
            this(code, msg);
            this.data = data;
        }
    }

    private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();
    private final HttpServer http;
    /** collection -> id -> record. */
    private final Map<String, Map<String, JSONObject>> store = new LinkedHashMap<String, Map<String, JSONObject>>();
    /** name -> bytes of the files uploaded or put. */
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** service (or page) of every request, in order: what the client has sent. */
    public final List<String> received = new ArrayList<String>();
    private long nextId = 1000;
    /** How many coming requests to refuse with 503, as an unreachable host would fail them. */
    public volatile int failNext;
    private static ApiServer shared;

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        ImApi im = new ImApi(); register("group.", im); register("friend.", im);
        register("guild.", new GuildApi());
        register("forum.", new ForumApi());
        register("layout.floatWindow.", new FloatWindowApi());
        AccountApi account = new AccountApi(); register("user.verify.", account); register("guild.captcha.", account);
        UserApi user = new UserApi(); for (String p : new String[] {"user.basic.", "user.account.", "user.checkins.", "user.task.", "user.privilege.", "user.home.", "user.pay."}) register(p, user);
        H5Api h5 = new H5Api(); for (String s : H5Api.SERVICES) register(s, h5);
        // each request on a thread of its own, as a real server's connections: one client that stalls mid-request
        // (or stops reading a file) does not hold up every other request
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "HTTP-Dispatcher-handler");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        // The client's config list (client.basic.config.list) hands out this server as every host.
        for (String host : HOSTS) {
            put("client.basic.config.", record("key", "native_domain_" + host, "value", getBaseUrl()));
        }
        load(ApiServer.class.getResourceAsStream("data.json"));
    }

    /** Puts the records of a data file ({collection: [record, ...]}) as put(collection, record) does. */
    public void load(InputStream in) throws IOException {
        if (in == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            for (Iterator<String> k = data.keys(); k.hasNext(); ) {
                String collection = k.next();
                JSONArray records = data.getJSONArray(collection);
                for (int i = 0; i < records.length(); i++) {
                    put(collection, records.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    /** One server for the whole JVM: the client keeps its hosts in static fields once read. */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = new ApiServer(0);
        }
        return shared;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the value of every native_domain_* flex param. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * The flex params (pref_flex_client_param, a JSON array of {key, value}) that point every
     * client API host at this server.
     */
    public String flexParams() {
        JSONArray list = new JSONArray();
        for (String host : HOSTS) {
            list.put(record("key", "native_domain_" + host, "value", getBaseUrl()));
        }
        return list.toString();
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts a record as the client's own requests would, e.g. put("game.Game", game JSON). */
    public synchronized JSONObject put(String collection, JSONObject item) {
        String id = idOf(item);
        if (id == null) {
            id = String.valueOf(nextId++);
            putQuietly(item, "id", Long.parseLong(id));
        }
        collection(collection).put(id, item);
        return item;
    }

    /** Services starting with prefix go to handler (the longest prefix wins). */
    public synchronized void register(String prefix, Handler handler) {
        handlers.put(prefix, handler);
    }

    public synchronized List<JSONObject> list(String collection) {
        return new ArrayList<JSONObject>(collection(collection).values());
    }

    /** Keeps a file for download; returns its URL. */
    public synchronized String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return getBaseUrl() + "/files/" + name;
    }

    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    private synchronized boolean takeFailure() {
        return failNext > 0 && failNext-- > 0;
    }

    private synchronized long nextId() {
        return nextId++;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (takeFailure()) {
                send(exchange, 503, "unavailable".getBytes(StandardCharsets.UTF_8), null);
            } else if (path.endsWith("/httpdns/request")) {
                // HTTP-DNS: body "1|host"; answers "host_ip" for each host it has a record of
                // ("dns.Record": host, ip), nothing for the others
                String[] asked = new String(body, StandardCharsets.UTF_8).split("\\|");
                StringBuilder answer = new StringBuilder();
                synchronized (this) {
                    received.add(path);
                    for (int i = 1; i < asked.length; i++) {
                        for (JSONObject record : list("dns.Record")) {
                            if (asked[i].equals(record.optString("host"))) {
                                answer.append(answer.length() > 0 ? "|" : "").append(asked[i]).append('_').append(record.optString("ip"));
                            }
                        }
                    }
                }
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), null);
            } else if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (path.endsWith("/getCaptchaImage")) {
                serveFile(exchange, "captcha-" + query(uri, "captchaKey", ""));
            } else if ("GET".equals(exchange.getRequestMethod()) && !path.endsWith(".html")) {
                send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8), null);
            } else if (path.endsWith("/uploadFile")) {
                // a multipart body whose file part is the picture, split at the boundary its Content-Type declares
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] file = contentType == null || !contentType.contains("boundary=") ? null
                        : filePart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
                if (file == null) {
                    send(exchange, 400, "a multipart body with a file part is needed".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    String name = "pic" + nextId() + "." + query(uri, "suffix", "jpg");
                    String url = putFile(name, file);
                    send(exchange, 200, record("ori_pic", url, "zoom_pic", url).toString().getBytes(StandardCharsets.UTF_8), null);
                }
            } else if (path.endsWith(".html")) {
                synchronized (this) {
                    received.add(path);
                    send(exchange, 200, legacyPage(path, body, uri).toString().getBytes(StandardCharsets.UTF_8), null);
                }
            } else {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Frame frame = new Frame();
                JSONObject reply;
                if (contentType != null && contentType.contains("boundary=")) {
                    reply = upload(body, contentType.substring(contentType.indexOf("boundary=") + 9), frame);
                } else {
                    reply = api(path, new JSONObject(new String(frame.decode(body), StandardCharsets.UTF_8)));
                }
                send(exchange, 200, frame.encode(reply.toString().getBytes(StandardCharsets.UTF_8)), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            exchange.close();
        }
    }

    /** One /api/SERVICE or /combine request. */
    synchronized JSONObject api(String path, JSONObject request) throws JSONException {
        JSONObject client = request.optJSONObject("client");
        long me = client == null ? 0 : client.optLong("ucid");
        if (path.endsWith("/combine")) {
            JSONArray calls = request.optJSONArray("data");
            JSONObject data = new JSONObject();
            boolean serial = request.optJSONObject("option") != null
                    && request.optJSONObject("option").optBoolean("serialInterruptOnError");
            for (int i = 0; calls != null && i < calls.length(); i++) {
                JSONObject call = calls.getJSONObject(i);
                received.add(call.optString("service"));
                Object callData = call.opt("data");
                JSONObject sub = service(call.optString("service"), callData instanceof JSONArray ? record("list", callData) : call.optJSONObject("data"), call.optJSONObject("page"), me);
                sub.remove("id");
                data.put(call.optString("id", String.valueOf(i)), sub);
                if (serial && sub.getJSONObject("state").getInt("code") != OK) {
                    break;
                }
            }
            return envelope(OK, "ok", data, null);
        }
        String service = path.substring(path.lastIndexOf('/') + 1);
        received.add(service);
        Object data = request.opt("data");
        JSONObject in = data instanceof JSONObject ? (JSONObject) data : record("list", data);
        if (service.startsWith("client.upload.") && client != null) {
            // an upload of the client's own facts keeps the client's description (device, build)
            in.put("client", client);
        }
        return service(service, in, request.optJSONObject("page"), me);
    }

    private JSONObject service(String service, JSONObject in, JSONObject page, long me) throws JSONException {
        if (in == null) {
            in = new JSONObject();
        }
        String prefix = "";
        for (String p : handlers.keySet()) {
            if (service.startsWith(p) && p.length() > prefix.length()) {
                prefix = p;
            }
        }
        if (!prefix.isEmpty()) {
            try {
                Object data = handlers.get(prefix).handle(this, service, in, page, me);
                return envelope(OK, "ok", data, data instanceof JSONObject ? ((JSONObject) data).optJSONObject("page") : null);
            } catch (Failure e) {
                return envelope(e.code, e.getMessage(), e.data, null);
            }
        }
        int dot = service.lastIndexOf('.');
        if (dot < 0) {
            return envelope(BAD_REQUEST, "unknown service " + service, null, null);
        }
        String module = service.substring(0, dot);
        String name = service.substring(dot + 1);
        String verb = name.replaceAll("^([a-z]+).*", "$1");
        String noun = name.substring(verb.length());
        String collection = ALIASES.containsKey(service) ? ALIASES.get(service) : module + "." + noun;

        switch (service) {
            case "user.follow.followGame":
            case "user.follow.unFollowGame": {
                JSONArray ids = in.optJSONArray("gameIds");
                JSONArray results = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    String key = me + ":" + ids.get(i);
                    if (name.startsWith("un")) {
                        results.put(record("gameId", ids.get(i), "isSuccess", collection("user.follow.Follow").remove(key) != null ? 1 : 0));
                    } else {
                        collection("user.follow.Follow").put(key, record("ucid", me, "gameId", ids.get(i),
                                "isFollow", true, "time", System.currentTimeMillis()));
                        results.put(record("gameId", ids.get(i), "isSuccess", 1));
                    }
                }
                return envelope(OK, "ok", record("list", results), null);
            }
            case "user.follow.getFollowList":
            case "user.follow.getFollowOperationList":
                return listEnvelope(matching("user.follow.Follow", record("ucid", me)), page, "list");
            case "op.ka.activity.get": {
                JSONObject scene = collection("op.ka.Scene").get(in.optString("sceneId"));
                if (scene == null || scene.optInt("remainCount") <= 0) {
                    return envelope(NOT_FOUND, "no gift left", null, null);
                }
                scene.put("remainCount", scene.getInt("remainCount") - 1);
                JSONObject got = record("sceneId", scene.opt("sceneId"), "ucid", me,
                        "code", UUID.randomUUID().toString().substring(0, 12).toUpperCase());
                collection("op.ka.Got").put(me + ":" + scene.opt("sceneId"), got);
                return envelope(OK, "ok", got, null);
            }
            case "op.ka.basic.listGot":
                return listEnvelope(matching("op.ka.Got", record("ucid", me)), page, "list");
            case "op.ad.adm.getGameList":
            case "game.categoryRank.getGameList": {
                // a ranking of one category (the rank page's cateTag; "qb" is every category)
                JSONObject rank = pick(in, "rankTag");
                if (in.has("cateTag") && !"qb".equals(in.optString("cateTag"))) {
                    rank.put("cateTag", in.optString("cateTag"));
                }
                return listEnvelope(matching("game.Game", rank), page, "list");
            }
            case "op.ad.adm.getTextPicList": {
                JSONObject adms = listData(matching("op.ad.Adm", pick(in, "type")), page, "adms");
                adms.put("adpId", in.optInt("type"));
                return envelope(OK, "ok", adms, adms.optJSONObject("page"));
            }
            case "user.comment.addCommentScore": {
                // each user's latest score and comment on a game ("user.comment.Comment", read by user.comment.listComment)
                JSONObject comment = new JSONObject(in.toString()).put("ucid", me).put("createTime", System.currentTimeMillis());
                collection("user.comment.Comment").put(me + ":" + in.optString("gameId"), comment);
                return envelope(OK, "ok", comment, null);
            }
            case "game.basic.data.getDetail":
                // the game asked for, as the first of data.list (GameInfoOperation reads data.list[0])
                return listEnvelope(matching("game.Game", pick(in, "gameId")), page, "list");
            case "game.search.listByPkgName": {
                // the games whose package (pkgBase.pkgName) is the one sent, each as {"game": {"id", "name"}, "pkgBase"}
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject game : collection("game.Game").values()) {
                    JSONObject pkg = game.optJSONObject("pkgBase");
                    if (pkg != null && pkg.optString("pkgName").equals(in.optString("pkgName"))) {
                        JSONObject base = game.optJSONObject("base");
                        found.add(record("game", record("id", game.opt("gameId"), "name", base == null ? null : base.opt("name")), "pkgBase", pkg));
                    }
                }
                return listEnvelope(found, page, "list");
            }
            case "game.search.getRecommendedList":
            case "game.search.searchByName": {
                // the games (those whose name holds the name sent, for a search) as the group game picker reads them: gameId, name, iconUrl
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject game : collection("game.Game").values()) {
                    JSONObject base = game.optJSONObject("base");
                    if (nameOf(game).contains(in.optString("name"))) {
                        found.add(record("gameId", game.opt("gameId"), "name", nameOf(game), "iconUrl", base == null ? game.opt("iconUrl") : base.opt("iconUrl")));
                    }
                }
                return listEnvelope(found, page, "list");
            }
            case "game.search.getAssociativeWord": {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject game : collection("game.Game").values()) {
                    JSONObject base = game.optJSONObject("base");
                    if (base != null && base.optString("name").contains(in.optString("keyword"))) {
                        found.add(game);
                    }
                }
                return listEnvelope(found, page, "list");
            }
            case "game.basic.getGameIdForPkg": {
                // the games ("game.Game") among the sent installed packages, as {packageName, gameId, gameName}
                JSONArray games = new JSONArray();
                JSONArray sent = in.optJSONArray("list");
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    String pkg = sent.getJSONObject(i).optString("packageName");
                    for (JSONObject game : collection("game.Game").values()) {
                        JSONObject pkgBase = game.optJSONObject("pkgBase");
                        if (pkgBase != null && pkg.equals(pkgBase.optString("pkgName"))) {
                            JSONObject base = game.optJSONObject("base");
                            games.put(record("packageName", pkg, "gameId", game.opt("gameId"), "gameName", base == null ? "" : base.optString("name")));
                        }
                    }
                }
                return envelope(OK, "ok", record("list", games), null);
            }
            case "game.basic.data.getGameStatus": {
                // the status records ("game.basic.data.GameStatus": gift, strategy and forum flags) of the sent gameIds
                List<JSONObject> found = new ArrayList<JSONObject>();
                JSONArray ids = in.optJSONArray("gameIds");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    found.addAll(matching("game.basic.data.GameStatus", record("gameId", ids.get(i))));
                }
                return listEnvelope(found, page, "list");
            }
            case "game.basic.getUpdatableApps": {
                // the stored games ("game.Game") whose package has a higher versionCode than the one sent, each as its pkgBase with gameId, gameName, gameIcon
                JSONArray updates = new JSONArray();
                JSONArray sent = in.optJSONArray("list");
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    JSONObject installed = sent.getJSONObject(i);
                    for (JSONObject game : collection("game.Game").values()) {
                        JSONObject pkgBase = game.optJSONObject("pkgBase");
                        JSONObject base = game.optJSONObject("base");
                        if (pkgBase != null && installed.optString("pkgName").equals(pkgBase.optString("pkgName"))
                                && pkgBase.optInt("versionCode") > installed.optInt("versionCode")) {
                            updates.put(new JSONObject(pkgBase.toString()).put("gameId", game.opt("gameId"))
                                    .put("gameName", base == null ? "" : base.optString("name")).put("gameIcon", base == null ? "" : base.optString("iconUrl")));
                        }
                    }
                }
                return envelope(OK, "ok", record("list", updates), null);
            }
            case "game.category.getInfo":
                return listEnvelope(matching("game.category.Category", pick(in, "type")), page, "list");
            case "game.categoryRank.getTagList":
                return listEnvelope(list("game.categoryRank.Tag"), page, "list");
            case "layout.discovery.getList":
                // every discovery entry ("layout.discovery.List"); the client's flagInfos only mark what it has seen
                return listEnvelope(list("layout.discovery.List"), page, "list");
            case "client.basic.getServerInfo":
                return envelope(OK, "ok", record("currTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())), null);
            case "layout.navigation.getNavigationInfo":
                return listEnvelope(matching("layout.navigation.Navigation", pick(in, "type")), page, "list");
            case "game.msg.getFollowMsgList": {
                // the messages ("game.msg.FollowMsg") of the games this user follows, of one type if sent
                JSONArray msgs = new JSONArray();
                for (JSONObject msg : list("game.msg.FollowMsg")) {
                    boolean followed = collection("user.follow.Follow").containsKey(me + ":" + msg.opt("gameId"));
                    if (followed && (!in.has("typeId") || in.optInt("typeId") == msg.optInt("typeId"))) {
                        msgs.put(msg);
                    }
                }
                return envelope(OK, "ok", record("list", msgs), null);
            }
            case "client.basic.getSplashList": {
                // the splash rule ("client.basic.Splash") whose start/end window holds now
                long now = System.currentTimeMillis();
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (JSONObject rule : list("client.basic.Splash")) {
                    try {
                        if (format.parse(rule.optString("startTime")).getTime() < now && now < format.parse(rule.optString("endTime")).getTime()) {
                            return envelope(OK, "ok", rule, null);
                        }
                    } catch (java.text.ParseException e) {
                        // a rule without readable times never applies
                    }
                }
                return envelope(OK, "ok", new JSONObject(), null);
            }
            case "notify.check": {
                // the commands queued for clients ("notify.Command") go out once, in the reply's notify
                JSONArray cmds = new JSONArray(list("notify.Command"));
                collection("notify.Command").clear();
                JSONObject reply = envelope(OK, "ok", new JSONObject(), null);
                reply.put("notify", record("next", 300, "cmds", cmds));
                return reply;
            }
            case "client.basic.upgrade": {
                // the newest release ("client.basic.Release": versionCode, versionName, description,
                // file) above the client's version; its size and address come from the file served
                JSONObject newest = null;
                for (JSONObject release : list("client.basic.Release")) {
                    if (release.optInt("versionCode") > in.optInt("versionCode")
                            && (newest == null || release.optInt("versionCode") > newest.optInt("versionCode"))) {
                        newest = release;
                    }
                }
                if (newest == null) {
                    return envelope(OK, "ok", new JSONObject(), null);
                }
                String file = newest.optString("file");
                return envelope(OK, "ok", record("versionName", newest.optString("versionName"),
                        "description", newest.optString("description"), "uploadTime", newest.optString("uploadTime"),
                        "downloadUrl", getBaseUrl() + "/files/" + file, "size", getFile(file) == null ? 0 : getFile(file).length), null);
            }
            default:
        }

        String id = idOf(in);
        if (verb.matches("get|is|check|view|has|count|validate|upgrade|load|fetch")) {
            if (id == null && in.length() == 0) {
                return listEnvelope(list(collection), page, "list");
            }
            JSONObject item = id == null ? null : collection(collection).get(id);
            if (item == null && verb.equals("get") && in.length() > 0) {
                List<JSONObject> found = matching(collection, in);
                return found.isEmpty() ? envelope(NOT_FOUND, "not found", null, null) : envelope(OK, "ok", found.get(0), null);
            }
            return item == null ? envelope(NOT_FOUND, "not found", null, null) : envelope(OK, "ok", item, null);
        }
        if (verb.matches("list|search|query|find")) {
            return listEnvelope(matching(collection, filter(in)), page, "list");
        }
        if (verb.matches("delete|remove|cancel|quit|dismiss") || verb.startsWith("un")) {
            boolean removed = id != null && collection(collection).remove(id) != null;
            return envelope(removed ? OK : NOT_FOUND, removed ? "ok" : "not found", record("result", removed), null);
        }
        JSONObject item = id == null ? null : collection(collection).get(id);
        if (item == null) {
            item = put(collection, new JSONObject(in.toString()));
        } else {
            for (Iterator<String> k = in.keys(); k.hasNext(); ) {
                String key = k.next();
                item.put(key, in.get(key));
            }
        }
        return envelope(OK, "ok", item, null);
    }

    /** The legacy pages answer raw JSON: no envelope. */
    private JSONObject legacyPage(String path, byte[] body, URI uri) throws JSONException {
        if (path.endsWith("/getnoticelist.html")) {
            List<JSONObject> notices = list("notice.Notice");
            return record("total", notices.size(), "noticelist", new JSONArray(notices));
        }
        if (path.endsWith("/report.html")) {
            // the fields come as form or query parameters; a report without content is refused
            String fields = body.length > 0 ? new String(body, StandardCharsets.UTF_8) : uri.getRawQuery();
            JSONObject report = new JSONObject();
            for (String pair : fields == null ? new String[0] : fields.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    report.put(pair.substring(0, eq), decode(decode(pair.substring(eq + 1))));
                }
            }
            if (report.optString("content").trim().isEmpty()) {
                return record("status", "100001", "msg", "content is empty");
            }
            put("client.Report", report);
            return record("status", "000000");
        }
        if (path.endsWith("/upgrade_templates.html")) {
            // the newest H5 template ("client.Template": version, file) above the client's ("tv")
            String sent = new String(body, StandardCharsets.UTF_8) + "&" + uri.getRawQuery();
            int client = sent.matches("(?s).*\\btv=\\d+.*") ? Integer.parseInt(sent.replaceAll("(?s).*\\btv=(\\d+).*", "$1")) : 0;
            JSONObject newest = null;
            for (JSONObject template : list("client.Template")) {
                if (template.optInt("version") > client && (newest == null || template.optInt("version") > newest.optInt("version"))) {
                    newest = template;
                }
            }
            return newest == null ? record("upgrade", false)
                    : record("upgrade", true, "version", newest.optString("version"), "url", getBaseUrl() + "/files/" + newest.optString("file"));
        }
        if (path.endsWith("/getdatapkginfo.html")) {
            // "dir:name;" per file in the client's package folders: each name a "game.DataPackage" record
            // (datapkgRootEntries) knows comes back as that record, installed in the dir it was found in
            String sent = new String(body, StandardCharsets.UTF_8).replaceAll("(?s).*\\bdatapkgInstallPaths=([^&]*).*", "$1");
            JSONArray found = new JSONArray();
            for (String file : decode(sent).split(";")) {
                for (JSONObject pkg : list("game.DataPackage")) {
                    if (file.endsWith(":" + pkg.optString("datapkgRootEntries"))) {
                        found.put(new JSONObject(pkg.toString()).put("datapkgInstallPath", file.substring(0, file.lastIndexOf(':'))));
                    }
                }
            }
            return record("datapkgApkpkgs", found);
        }
        return new JSONObject();
    }

    /** The content of the first part of a multipart body that carries a filename, or null. */
    private static byte[] filePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (next < 0) {
                break;
            }
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("filename=")) {
                return java.util.Arrays.copyOfRange(body, start + headerEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    /** Multipart /api/user.file.upload: part "params" is the client envelope, part "file" the bytes. */
    private JSONObject upload(byte[] body, String boundary, Frame frame) throws Exception {
        String params = null;
        byte[] file = null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (next < 0) {
                break;
            }
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0) {
                int from = start + headerEnd + 4;
                byte[] content = java.util.Arrays.copyOfRange(body, from, next - 2);
                if (part.contains("name=\"params\"")) {
                    params = new String(frame.decode(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
                } else if (part.contains("name=\"file\"")) {
                    file = content;
                }
            }
            start = next;
        }
        if (params == null || file == null) {
            return envelope(BAD_REQUEST, "params and file are both needed", null, null);
        }
        JSONObject data = new JSONObject(params).optJSONObject("data");
        String name = "upload" + nextId() + "." + (data == null ? "jpg" : data.optString("suffix", "jpg"));
        String url = putFile(name, file);
        received.add("user.file.upload");
        return envelope(OK, "ok", record("url", url, "thumbnailsUrl", url), null);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = getFile(URLDecoder.decode(name, "UTF-8"));
        if (bytes == null) {
            send(exchange, 404, new byte[0], null);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, bytes, null);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        long from = ends[0].isEmpty() ? bytes.length - Long.parseLong(ends[1]) : Long.parseLong(ends[0]);
        long to = ends[0].isEmpty() || ends[1].isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(ends[1]), bytes.length - 1);
        if (from > to || from >= bytes.length) {
            send(exchange, 416, new byte[0], "bytes */" + bytes.length);
            return;
        }
        send(exchange, 206, java.util.Arrays.copyOfRange(bytes, (int) from, (int) to + 1), "bytes " + from + "-" + to + "/" + bytes.length);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentRange) throws IOException {
        if (contentRange != null) {
            exchange.getResponseHeaders().set("Content-Range", contentRange);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private JSONObject envelope(int code, String msg, Object data, JSONObject page) {
        JSONObject reply = record("id", UUID.randomUUID().toString(), "state", record("code", code, "msg", msg));
        putQuietly(reply, "data", data);
        putQuietly(reply, "page", page);
        return reply;
    }

    private JSONObject listEnvelope(List<JSONObject> items, JSONObject page, String key) throws JSONException {
        JSONObject data = listData(items, page, key);
        return envelope(OK, "ok", data, data.optJSONObject("page"));
    }

    /** {key: [one page of items], "page": {...}}; page and size come from the request's page. */
    private JSONObject listData(List<JSONObject> items, JSONObject page, String key) throws JSONException {
        int size = page == null ? 0 : page.optInt("size");
        int current = page == null ? 1 : Math.max(1, page.optInt("page", 1));
        if (size <= 0) {
            size = Math.max(1, items.size());
        }
        int total = items.size();
        int pages = Math.max(1, (total + size - 1) / size);
        JSONArray list = new JSONArray();
        for (int i = (current - 1) * size; i < Math.min(total, current * size); i++) {
            list.put(items.get(i));
        }
        JSONObject pageInfo = record("size", size, "currPage", current, "totalPage", pages, "total", total,
                "pageCount", pages, "nextPage", current < pages ? current + 1 : current);
        return record(key, list, "page", pageInfo);
    }

    private List<JSONObject> matching(String collection, JSONObject filter) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject item : collection(collection).values()) {
            boolean match = true;
            for (Iterator<String> k = filter.keys(); k.hasNext() && match; ) {
                String key = k.next();
                match = String.valueOf(filter.opt(key)).equals(String.valueOf(item.opt(key)))
                        || (key.matches("keyword|kwds|name") && nameOf(item).contains(filter.optString(key)));
            }
            if (match) {
                result.add(item);
            }
        }
        return result;
    }

    /** A record's name: its own, or its base's (game records keep it in base.name). */
    static String nameOf(JSONObject item) {
        JSONObject base = item.optJSONObject("base");
        return item.has("name") || base == null ? String.valueOf(item.opt("name")) : base.optString("name");
    }

    /** The scalar fields a list is narrowed by (lists, flags and paging are left out). */
    private static JSONObject filter(JSONObject in) {
        JSONObject filter = new JSONObject();
        for (Iterator<String> k = in.keys(); k.hasNext(); ) {
            String key = k.next();
            Object value = in.opt(key);
            if (!(value instanceof JSONArray) && !(value instanceof JSONObject) && !key.matches("page|size|order|type|sortord|typeList")) {
                putQuietly(filter, key, value);
            }
        }
        return filter;
    }

    private static JSONObject pick(JSONObject in, String key) {
        return in.has(key) ? record(key, in.opt(key)) : new JSONObject();
    }

    /** The records of one collection, by id; made under the server's lock (a test's thread asks too, while handlers run). */
    public synchronized Map<String, JSONObject> collection(String name) {
        Map<String, JSONObject> c = store.get(name);
        if (c == null) {
            c = new LinkedHashMap<String, JSONObject>();
            store.put(name, c);
        }
        return c;
    }

    private static String idOf(JSONObject in) {
        for (String field : ID_FIELDS) {
            if (in.has(field) && !(in.opt(field) instanceof JSONArray) && !"0".equals(in.optString(field))) {
                return in.optString(field);
            }
        }
        return null;
    }

    static JSONObject record(Object... pairs) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            putQuietly(json, (String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    private static void putQuietly(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** One level of URL encoding undone (the client encodes some fields before the form does). */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static String query(URI uri, String name, String fallback) {
        String q = uri.getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return fallback;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * How a request body came (packet frame, gzip), undone on the way in and redone on the way
     * out: the client gunzips a compressed reply and gunzips again after taking a frame off.
     */
    static final class Frame {
        boolean framed;
        boolean gzipped;

        byte[] decode(byte[] body) throws IOException {
            if (body.length > 10 && body[0] == 109 && body[1] == 57 && body[2] == 48) {
                framed = true;
                byte[] copy = body.clone();
                PacketCipher.decode(copy, FRAME_KEY);
                body = java.util.Arrays.copyOfRange(copy, 8, copy.length - 2);
            }
            if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                gzipped = true;
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            return body;
        }

        byte[] encode(byte[] reply) throws IOException {
            if (framed) {
                reply = PacketCipher.encode(5, gzip(reply), FRAME_KEY);
            }
            return gzipped ? gzip(reply) : reply;
        }

        private static byte[] gzip(byte[] data) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            return out.toByteArray();
        }
    }

    /** Starts the server: java stubserver.ApiServer [port]; prints its address and flex params. */
    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("client API stand-in at " + server.getBaseUrl());
        System.out.println("pref_flex_client_param=" + server.flexParams());
    }
}
