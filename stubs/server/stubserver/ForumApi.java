// Part of the client API stand-in (ApiServer): the forum's services ("forum."), boards, threads, posts, comments, favourites and messages kept in the server's collections.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records: forum.Board {fid, gameId, forumName, icon}, forum.Thread {tid, fid, gameId, author,
 * subject, message, dateline, aids, special (0 or none: a plain thread)}, forum.Post {pid, tid, fid, author, message, dateline, floor},
 * forum.Comment {cid, pid, tid, author, toUcid, message, dateline}, forum.Fav "ucid:tid",
 * forum.Msg {id, ucid, message, url, dateLine, isNew}, forum.Image {aid, url} (uploaded pictures). Names come from user.basic.User. Only the
 * author deletes his thread, post or comment; a thread or reply needs 2 characters at least; a
 * reply tells the thread's author in his messages.
 */
public class ForumApi implements ApiServer.Handler {
    static final int NOT_LOGGED_IN = 5000401;
    static final int TOO_SHORT = 5001210;
    static final int NOT_ALLOWED = 5001403;
    static final int NOT_FOUND = 5000404;

    private long lastId = 5000;

    private long nextId() {
        return ++lastId;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String name(ApiServer server, long ucid) {
        JSONObject user = server.collection("user.basic.User").get(String.valueOf(ucid));
        return user != null && user.has("userName") ? user.optString("userName") : "user" + ucid;
    }

    private static JSONObject urlList(ApiServer server) throws JSONException {
        String base = server.getBaseUrl();
        return new JSONObject().put("avatar", base + "/files/avatar_").put("mySpace", base + "/space/")
                .put("thread", base + "/thread/");
    }

    private static List<JSONObject> sorted(List<JSONObject> items, final String key, final boolean descending) {
        List<JSONObject> list = new ArrayList<JSONObject>(items);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(a.optLong(key), b.optLong(key));
                return descending ? -c : c;
            }
        });
        return list;
    }

    private static List<JSONObject> where(ApiServer server, String collection, String key, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject item : server.list(collection)) {
            if (String.valueOf(value).equals(item.optString(key))) {
                out.add(item);
            }
        }
        return out;
    }

    /** One page of items under key, with the page envelope. */
    private static JSONObject paged(List<JSONObject> items, JSONObject page, String key, JSONObject into) throws JSONException {
        int size = page != null && page.optInt("size") > 0 ? page.optInt("size") : 20;
        int current = page != null && page.optInt("page") > 0 ? page.optInt("page") : 1;
        JSONArray list = new JSONArray();
        for (int i = (current - 1) * size; i < items.size() && i < current * size; i++) {
            list.put(items.get(i));
        }
        int totalPage = Math.max(1, (items.size() + size - 1) / size);
        into.put(key, list);
        into.put("page", new JSONObject().put("currPage", current).put("totalPage", totalPage).put("size", size)
                .put("total", items.size()).put("pageCount", totalPage).put("nextPage", Math.min(current + 1, totalPage)));
        return into;
    }

    private JSONObject post(ApiServer server, JSONObject post) throws JSONException {
        JSONArray comments = new JSONArray();
        for (JSONObject c : sorted(where(server, "forum.Comment", "pid", post.optString("pid")), "cid", false)) {
            comments.put(comment(server, c));
        }
        return new JSONObject(post.toString()).put("authorName", name(server, post.optLong("author")))
                .put("commentList", comments).put("commentRemain", 0);
    }

    private JSONObject comment(ApiServer server, JSONObject c) throws JSONException {
        JSONObject out = new JSONObject(c.toString()).put("authorName", name(server, c.optLong("author")));
        if (c.optLong("toUcid") > 0) {
            out.put("toName", name(server, c.optLong("toUcid")));
        }
        return out;
    }

    private JSONObject theme(ApiServer server, JSONObject thread) throws JSONException {
        List<JSONObject> posts = sorted(where(server, "forum.Post", "tid", thread.optString("tid")), "pid", true);
        JSONArray last = new JSONArray();
        for (int i = 0; i < posts.size() && i < 2; i++) {
            last.put(post(server, posts.get(i)));
        }
        String message = thread.optString("message");
        JSONArray images = new JSONArray();
        for (String aid : thread.optString("aids").split(",")) {
            JSONObject image = server.collection("forum.Image").get(aid);
            if (image != null) {
                images.put(new JSONObject().put("aurl", image.optString("url")).put("asurl", image.optString("url")));
            }
        }
        return new JSONObject().put("tid", thread.optLong("tid")).put("subject", thread.optString("subject"))
                .put("summary", message.length() > 60 ? message.substring(0, 60) : message)
                .put("authorId", thread.optLong("author")).put("authorName", name(server, thread.optLong("author")))
                .put("lastPostTime", posts.isEmpty() ? thread.optLong("dateline") : posts.get(0).optLong("dateline"))
                .put("nowTime", now()).put("replies", posts.size()).put("praises", 0).put("praised", false)
                .put("imageList", images).put("lastPostList", last).put("displayOrder", 0)
                .put("attachment", thread.optString("aids").isEmpty() ? 0 : 2);
    }

    private JSONObject thread(ApiServer server, long tid) throws ApiServer.Failure {
        JSONObject thread = server.collection("forum.Thread").get(String.valueOf(tid));
        if (thread == null) {
            throw new ApiServer.Failure(NOT_FOUND, "no such thread");
        }
        return thread;
    }

    private static void needLogin(long ucid) throws ApiServer.Failure {
        if (ucid <= 0) {
            throw new ApiServer.Failure(NOT_LOGGED_IN, "please log in");
        }
    }

    private static void needText(String text) throws ApiServer.Failure {
        if (text == null || text.trim().length() < 2) {
            throw new ApiServer.Failure(TOO_SHORT, "content too short");
        }
    }

    private JSONObject board(ApiServer server, long fid, long gameId) throws JSONException {
        JSONObject board = server.collection("forum.Board").get(String.valueOf(fid));
        return board != null ? board : new JSONObject().put("fid", fid).put("gameId", gameId).put("forumName", "");
    }

    @Override
    public Object handle(ApiServer server, String service, JSONObject in, JSONObject page, long ucid)
            throws ApiServer.Failure, JSONException {
        switch (service) {
            case "forum.client.forumDisplay": {
                long fid = in.optLong("fid");
                long gameId = in.optLong("gameId");
                List<JSONObject> threads = sorted(fid > 0 ? where(server, "forum.Thread", "fid", fid)
                        : gameId > 0 ? where(server, "forum.Thread", "gameId", gameId) : server.list("forum.Thread"), "tid", true);
                List<JSONObject> themes = new ArrayList<JSONObject>();
                for (JSONObject t : threads) {
                    themes.add(theme(server, t));
                }
                JSONObject data = paged(themes, page, "threadList", new JSONObject());
                return data.put("forum", board(server, fid, gameId)).put("typeList", new JSONArray())
                        .put("urlList", urlList(server));
            }
            case "forum.client.viewThread": {
                JSONObject thread = thread(server, in.optLong("tid"));
                thread.put("views", thread.optInt("views") + 1);
                List<JSONObject> posts = new ArrayList<JSONObject>();
                for (JSONObject p : sorted(where(server, "forum.Post", "tid", thread.optString("tid")), "floor", in.optInt("rsort") == 1)) {
                    posts.add(post(server, p));
                }
                JSONObject data = paged(posts, page, "postList", new JSONObject());
                JSONObject view = new JSONObject(thread.toString()).put("authorName", name(server, thread.optLong("author")))
                        .put("nowTime", now()).put("replies", posts.size()).put("closed", 0)
                        .put("isAdmin", thread.optLong("author") == ucid ? 1 : 0)
                        .put("isMark", server.collection("forum.Fav").containsKey(ucid + ":" + thread.optLong("tid")) ? 1 : 0);
                return data.put("thread", view).put("forum", board(server, thread.optLong("fid"), thread.optLong("gameId")))
                        .put("urlList", urlList(server));
            }
            case "forum.topic.getThreadInfo": {
                // a thread's kind: special 0 is a plain thread, which the app opens on its own page
                JSONObject thread = thread(server, in.optLong("tid"));
                return new JSONObject().put("tid", thread.optLong("tid")).put("special", thread.optInt("special"));
            }
            case "forum.client.checkPost":
                needLogin(ucid);
                return new JSONObject().put("allowNewthread", 1).put("allowReply", 1).put("allowAttach", "jpg")
                        .put("allowUpload", "{\"jpg\":2048}").put("attachCountRemain", 9).put("attachSizeRemain", 20480)
                        .put("secodeType", 0).put("captchaKey", "");
            case "forum.client.newThread": {
                needLogin(ucid);
                needText(in.optString("subject"));
                needText(in.optString("message"));
                long tid = nextId();
                // The client sends gameId instead of fid when it has one: the thread goes to that game's board.
                long fid = in.optLong("fid");
                long gameId = in.optLong("gameId");
                for (JSONObject b : where(server, "forum.Board", "gameId", gameId)) {
                    fid = fid > 0 ? fid : b.optLong("fid");
                }
                gameId = gameId > 0 ? gameId : board(server, fid, 0).optLong("gameId");
                JSONObject thread = new JSONObject().put("tid", tid).put("fid", fid).put("gameId", gameId)
                        .put("author", ucid).put("subject", in.optString("subject")).put("message", in.optString("message"))
                        .put("dateline", now()).put("aids", in.optString("aids"));
                server.collection("forum.Thread").put(String.valueOf(tid), thread);
                return theme(server, thread);
            }
            case "forum.client.newReply": {
                needLogin(ucid);
                needText(in.optString("message"));
                JSONObject thread = thread(server, in.optLong("tid"));
                long pid = nextId();
                JSONObject post = new JSONObject().put("pid", pid).put("tid", thread.optLong("tid")).put("fid", thread.optLong("fid"))
                        .put("author", ucid).put("message", in.optString("message")).put("dateline", now())
                        .put("floor", where(server, "forum.Post", "tid", thread.optString("tid")).size() + 2);
                server.collection("forum.Post").put(String.valueOf(pid), post);
                if (thread.optLong("author") != ucid) {
                    long id = nextId();
                    server.collection("forum.Msg").put(String.valueOf(id), new JSONObject().put("id", id)
                            .put("ucid", thread.optLong("author")).put("message", name(server, ucid) + ": " + in.optString("message"))
                            .put("url", "/thread/" + thread.optLong("tid")).put("dateLine", now()).put("isNew", 1));
                }
                return post(server, post);
            }
            case "forum.client.newComment": {
                needLogin(ucid);
                needText(in.optString("message"));
                JSONObject post = server.collection("forum.Post").get(in.optString("pid"));
                if (post == null) {
                    throw new ApiServer.Failure(NOT_FOUND, "no such post");
                }
                long cid = nextId();
                JSONObject c = new JSONObject().put("cid", cid).put("pid", post.optLong("pid")).put("tid", post.optLong("tid"))
                        .put("author", ucid).put("toUcid", in.optLong("toUcid")).put("message", in.optString("message"))
                        .put("dateline", now());
                server.collection("forum.Comment").put(String.valueOf(cid), c);
                return comment(server, c);
            }
            case "forum.client.deleteThread": {
                JSONObject thread = thread(server, in.optLong("tid"));
                if (thread.optLong("author") != ucid) {
                    throw new ApiServer.Failure(NOT_ALLOWED, "only the author may delete it");
                }
                server.collection("forum.Thread").remove(thread.optString("tid"));
                for (JSONObject p : where(server, "forum.Post", "tid", thread.optString("tid"))) {
                    server.collection("forum.Post").remove(p.optString("pid"));
                }
                return new JSONObject().put("result", 1);
            }
            case "forum.client.deleteReply":
            case "forum.topic.deleteComment": {
                boolean reply = service.endsWith("Reply");
                String collection = reply ? "forum.Post" : "forum.Comment";
                String key = in.optString(reply ? "pid" : "cid");
                JSONObject item = server.collection(collection).get(key);
                if (item == null) {
                    throw new ApiServer.Failure(NOT_FOUND, "not found");
                }
                if (item.optLong("author") != ucid) {
                    throw new ApiServer.Failure(NOT_ALLOWED, "only the author may delete it");
                }
                server.collection(collection).remove(key);
                return new JSONObject().put("result", 1);
            }
            case "forum.client.favthread": {
                needLogin(ucid);
                String key = ucid + ":" + in.optLong("tid");
                if (in.optInt("isdel") == 1) {
                    server.collection("forum.Fav").remove(key);
                } else {
                    thread(server, in.optLong("tid"));
                    server.collection("forum.Fav").put(key, new JSONObject().put("ucid", ucid).put("tid", in.optLong("tid"))
                            .put("time", now()));
                }
                boolean marked = server.collection("forum.Fav").containsKey(key);
                return new JSONObject().put("isMark", marked ? 1 : 0).put("message", marked ? "favourite added" : "favourite removed");
            }
            case "forum.board.search": {
                String keyword = in.optString("keyword");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject b : server.list("forum.Board")) {
                    if (b.optString("forumName").contains(keyword)) {
                        found.add(new JSONObject().put("fid", b.optLong("fid")).put("gameId", b.optLong("gameId"))
                                .put("name", b.optString("forumName")).put("imageUrl", b.optString("icon"))
                                .put("favtimes", 0).put("threads", where(server, "forum.Thread", "fid", b.optString("fid")).size()));
                    }
                }
                return paged(found, page, "list", new JSONObject());
            }
            case "forum.client.search": {
                String keyword = in.optString("keyword");
                List<JSONObject> found = new ArrayList<JSONObject>();
                String base = server.getBaseUrl();
                for (JSONObject t : sorted(where(server, "forum.Thread", "fid", in.optLong("fid")), "tid", true)) {
                    if (t.optString("subject").contains(keyword) || t.optString("message").contains(keyword)) {
                        found.add(new JSONObject().put("fid", t.optLong("fid")).put("tid", t.optLong("tid"))
                                .put("author", t.optLong("author")).put("authorName", name(server, t.optLong("author")))
                                .put("subject", t.optString("subject")).put("message", t.optString("message"))
                                .put("views", t.optInt("views")).put("replies", where(server, "forum.Post", "tid", t.optString("tid")).size())
                                .put("special", 0).put("stick", false).put("dateline", String.valueOf(t.optLong("dateline")))
                                .put("forumName", board(server, t.optLong("fid"), 0).optString("forumName"))
                                .put("threadUrl", base + "/thread/" + t.optLong("tid")).put("authorUrl", base + "/space/" + t.optLong("author")));
                    }
                }
                // the client reads the matches as "threadlist"
                return paged(found, page, "threadlist", new JSONObject());
            }
            case "forum.topic.getTopicsByUser":
            case "forum.topic.getRepliesByUser":
            case "forum.topic.getFavoriteTopicsByUser": {
                long who = in.optLong("ucid") > 0 ? in.optLong("ucid") : ucid;
                List<JSONObject> out = new ArrayList<JSONObject>();
                if (service.endsWith("TopicsByUser") && !service.contains("Favorite")) {
                    for (JSONObject t : sorted(where(server, "forum.Thread", "author", who), "tid", true)) {
                        out.add(new JSONObject().put("tid", t.optLong("tid")).put("title", t.optString("subject"))
                                .put("summary", t.optString("message")).put("boardName", board(server, t.optLong("fid"), 0).optString("forumName"))
                                .put("createTime", t.optLong("dateline")).put("hitCount", t.optInt("views"))
                                .put("replyCount", where(server, "forum.Post", "tid", t.optString("tid")).size()).put("special", 0));
                    }
                } else if (service.contains("Replies")) {
                    for (JSONObject p : sorted(where(server, "forum.Post", "author", who), "pid", true)) {
                        JSONObject t = server.collection("forum.Thread").get(p.optString("tid"));
                        out.add(new JSONObject().put("pid", p.optLong("pid")).put("tid", p.optLong("tid"))
                                .put("title", t == null ? "" : t.optString("subject")).put("content", p.optString("message"))
                                .put("createTime", p.optLong("dateline")).put("special", 0));
                    }
                } else {
                    for (JSONObject f : sorted(where(server, "forum.Fav", "ucid", who), "time", true)) {
                        JSONObject t = server.collection("forum.Thread").get(f.optString("tid"));
                        if (t != null) {
                            out.add(new JSONObject().put("tid", t.optLong("tid")).put("title", t.optString("subject"))
                                    .put("authorName", name(server, t.optLong("author"))).put("ucId", t.optString("author"))
                                    .put("boardName", board(server, t.optLong("fid"), 0).optString("forumName"))
                                    .put("createTime", t.optLong("dateline")).put("special", 0));
                        }
                    }
                }
                return paged(out, page, "list", new JSONObject()).put("bbsUrl", server.getBaseUrl() + "/thread/")
                        .put("serverTime", now());
            }
            case "forum.topic.getCommentMore": {
                JSONArray list = new JSONArray();
                for (JSONObject c : sorted(where(server, "forum.Comment", "pid", in.optLong("pid")), "cid", false)) {
                    list.put(comment(server, c));
                }
                return new JSONObject().put("list", list);
            }
            case "forum.message.getListByUser": {
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject m : sorted(where(server, "forum.Msg", "ucid", ucid), "id", true)) {
                    mine.add(new JSONObject(m.toString()).put("serverTime", now()));
                }
                return paged(mine, page, "list", new JSONObject());
            }
            case "forum.message.clearByUser":
                // clearall 1 clears all the user's messages, else the one of that id
                for (JSONObject m : where(server, "forum.Msg", "ucid", ucid)) {
                    if (in.optInt("clearall") == 1 || m.optLong("id") == in.optLong("id")) {
                        server.collection("forum.Msg").remove(m.optString("id"));
                    }
                }
                return new JSONObject().put("result", true).put("id", in.optLong("id"));
            case "forum.msg.getForumMsgList": {
                // the user's new reply messages not yet handed to the notifier, then marked handed
                JSONArray list = new JSONArray();
                for (JSONObject m : sorted(where(server, "forum.Msg", "ucid", ucid), "id", false)) {
                    if (m.optInt("isNew") == 1 && !m.optBoolean("notified")) {
                        list.put(new JSONObject().put("title", "New reply").put("summary", m.optString("message"))
                                .put("targetLocation", m.optString("url")));
                        m.put("notified", true);
                    }
                }
                return new JSONObject().put("list", list).put("count", list.length());
            }
            case "forum.board.getForumInfoByFid": {
                JSONObject b = board(server, in.optLong("fid"), 0);
                return new JSONObject().put("name", b.optString("forumName")).put("logoUrl", b.optString("icon")).put("groupTitle", "");
            }
            case "forum.board.getGameIdByFid":
                return new JSONObject().put("gameId", board(server, in.optLong("fid"), 0).optLong("gameId"));
            case "forum.topic.uploadImage": {
                byte[] bytes = Base64.getMimeDecoder().decode(in.optString("filedata"));
                String url = server.putFile("forum" + nextId() + "_" + in.optString("filename", "pic.jpg"), bytes);
                long aid = nextId();
                server.collection("forum.Image").put(String.valueOf(aid), new JSONObject().put("aid", aid).put("url", url));
                return new JSONObject().put("aid", aid).put("url", url);
            }
            default:
                throw new ApiServer.Failure(ApiServer.BAD_REQUEST, "unknown service " + service);
        }
    }
}
