// Stand-in for the services the bundled H5 templates ask for that the general rules of ApiServer do not fit, plugged into ApiServer: gifts, guild hall, tasks and prizes kept in the server's collections.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records: op.ka.Scene {sceneId, gameId, name, content, remainCount, getGiftTime (ms: when a booked
 * gift can be got)} (a gift), op.ka.Got {sceneId,
 * ucid, code} and op.ka.Booked {sceneId, ucid} keyed "ucid:sceneId"; guild.basic.Guild,
 * guild.member.Member, guild.todo.JoinApply and guild.storage.Gift as GuildApi keeps them (a platform gift, which a
 * guild takes from the gift hall, has no guildId and a hall "category": new, privilege or code);
 * user.task.Task {taskId, name, points} with user.task.Done keyed "ucid:taskId";
 * user.privilege.Privilege {id, level, privilegeName}; op.activity.Prize {prizeId, name, stock} with
 * op.activity.Exchange {prizeId, ucid}. SERVICES are registered by their whole name (the server
 * matches prefixes), so none may be the start of another area's service.
 */
public class H5Api implements ApiServer.Handler {
    static final String[] SERVICES = {"op.ka.gift.", "op.ka.activity.subscribe", "op.ka.activity.cancel",
            "op.ka.basic.listBooked", "guild.basic.getGuildInfo", "guild.hall.",
            "guild.storage.gift.getGift", "user.task.listTask", "user.task.getReward",
            "user.privilege.getPrivilegeInfo", "op.activity.exchangePrize"};
    static final int ALREADY = 5000409;
    private static long lastId = 7000;

    @Override
    public Object handle(ApiServer server, String service, JSONObject in, JSONObject page, long ucid)
            throws ApiServer.Failure, JSONException {
        switch (service) {
            case "op.ka.gift.list":
            case "op.ka.gift.listGetableByGid": {
                JSONArray list = new JSONArray();
                for (JSONObject scene : server.list("op.ka.Scene")) {
                    boolean game = !in.has("gameId") || in.optString("gameId").equals(scene.optString("gameId"));
                    if (game && (service.endsWith("list") || scene.optInt("remainCount") > 0)) {
                        list.put(gift(server, scene, ucid));
                    }
                }
                // the gift tip reads the getable gifts as data itself
                return service.endsWith("list") ? new JSONObject().put("list", list) : list;
            }
            case "op.ka.gift.getDetail": {
                JSONObject scene = server.collection("op.ka.Scene").get(in.optString("sceneId"));
                if (scene == null) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such gift");
                }
                return gift(server, scene, ucid);
            }
            case "op.ka.activity.subscribe": {
                if (server.collection("op.ka.Scene").get(in.optString("sceneId")) == null) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such gift");
                }
                JSONObject booked = new JSONObject().put("sceneId", in.optString("sceneId")).put("ucid", ucid);
                server.collection("op.ka.Booked").put(ucid + ":" + in.optString("sceneId"), booked);
                return booked;
            }
            case "op.ka.activity.cancel": {
                // the app sends the scenes as one string "id,id"
                boolean removed = false;
                for (String sceneId : in.optString("sceneIds", in.optString("sceneId")).split(",")) {
                    removed |= server.collection("op.ka.Booked").remove(ucid + ":" + sceneId.trim()) != null;
                }
                return new JSONObject().put("result", removed);
            }
            case "op.ka.basic.listBooked": {
                JSONArray list = new JSONArray();
                for (JSONObject booked : server.list("op.ka.Booked")) {
                    JSONObject scene = server.collection("op.ka.Scene").get(booked.optString("sceneId"));
                    if (booked.optLong("ucid") == ucid && scene != null) {
                        // also as the app's booked-gift reader (GiftJsonParser.parseBookGift) reads a gift
                        list.put(gift(server, scene, ucid).put("giftId", scene.optLong("sceneId")).put("title", scene.optString("name"))
                                .put("summary", scene.optString("content")).put("body", scene.optString("content")).put("ucId", ucid));
                    }
                }
                return new JSONObject().put("list", list);
            }
            case "guild.basic.getGuildInfo":
                return guild(server, in.optLong("guildId"), ucid);
            case "guild.hall.list": {
                // every guild, the newest first ("new") or the most members first
                List<JSONObject> guilds = new ArrayList<JSONObject>();
                for (JSONObject g : server.list("guild.basic.Guild")) {
                    guilds.add(guild(server, g.optLong("guildId"), ucid));
                }
                final boolean byNew = "new".equals(in.optString("order"));
                Collections.sort(guilds, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        String key = byNew ? "guildId" : "totalUsers";
                        return Long.compare(b.optLong(key), a.optLong(key));
                    }
                });
                return new JSONObject().put("list", new JSONArray(guilds));
            }
            case "guild.hall.listGift": {
                // the platform's gifts (no guild holds them) that a guild can still take, of the hall tab's category (none: all)
                JSONArray list = new JSONArray();
                for (JSONObject gift : server.list("guild.storage.Gift")) {
                    if (gift.optLong("guildId") == 0 && gift.optInt("remainCount") > 0
                            && (!in.has("category") || in.optString("category").equals(gift.optString("category")))) {
                        list.put(gift);
                    }
                }
                return new JSONObject().put("list", list);
            }
            case "guild.hall.applyJoin": {
                JSONObject guild = guild(server, in.optLong("guildId"), ucid);
                if (guild.optBoolean("joined")) {
                    throw new ApiServer.Failure(ALREADY, "already in the guild");
                }
                for (JSONObject a : server.list("guild.todo.JoinApply")) {
                    if (a.optLong("guildId") == in.optLong("guildId") && a.optLong("ucid") == ucid) {
                        throw new ApiServer.Failure(ALREADY, "already applied");
                    }
                }
                return server.put("guild.todo.JoinApply", new JSONObject().put("id", ++lastId).put("guildId", in.optLong("guildId"))
                        .put("ucid", ucid).put("userName", UserApi.user(server, ucid).optString("userName"))
                        .put("content", in.optString("content")));
            }
            case "guild.storage.gift.getGift": {
                JSONObject gift = server.collection("guild.storage.Gift").get(in.optString("sceneId"));
                if (gift == null) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such gift");
                }
                return gift;
            }
            case "user.task.listTask": {
                JSONArray list = new JSONArray();
                for (JSONObject task : server.list("user.task.Task")) {
                    list.put(new JSONObject(task.toString())
                            .put("done", server.collection("user.task.Done").containsKey(ucid + ":" + task.optString("taskId"))));
                }
                return new JSONObject().put("list", list);
            }
            case "user.task.getReward": {
                JSONObject task = find(server, "user.task.Task", "taskId", in.optString("taskId"));
                if (task == null || server.collection("user.task.Done").containsKey(ucid + ":" + in.optString("taskId"))) {
                    throw new ApiServer.Failure(ALREADY, task == null ? "no such task" : "reward already taken");
                }
                JSONObject user = UserApi.user(server, ucid);
                user.put("points", user.optInt("points") + task.optInt("points"));
                server.collection("user.task.Done").put(ucid + ":" + in.optString("taskId"), new JSONObject().put("ucid", ucid));
                return new JSONObject().put("points", user.getInt("points"));
            }
            case "user.privilege.getPrivilegeInfo": {
                // the privileges of the level asked (all levels when none is sent)
                JSONArray list = new JSONArray();
                for (JSONObject p : server.list("user.privilege.Privilege")) {
                    if (!in.has("level") || p.optInt("level") <= in.optInt("level")) {
                        list.put(p);
                    }
                }
                return new JSONObject().put("level", in.optInt("level")).put("list", list);
            }
            case "op.activity.exchangePrize": {
                JSONObject prize = find(server, "op.activity.Prize", "prizeId", in.optString("prizeId"));
                if (prize == null || prize.optInt("stock") <= 0) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no prize left");
                }
                prize.put("stock", prize.getInt("stock") - 1);
                return server.put("op.activity.Exchange", new JSONObject().put("id", ++lastId).put("prizeId", prize.opt("prizeId")).put("ucid", ucid));
            }
            default:
                throw new ApiServer.Failure(ApiServer.BAD_REQUEST, "unknown service " + service);
        }
    }

    private static JSONObject find(ApiServer server, String collection, String field, String value) {
        for (JSONObject item : server.list(collection)) {
            if (item.optString(field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** a gift as the pages show it: with the user's code once got and whether the user booked it */
    private static JSONObject gift(ApiServer server, JSONObject scene, long ucid) throws JSONException {
        JSONObject got = server.collection("op.ka.Got").get(ucid + ":" + scene.optString("sceneId"));
        return new JSONObject(scene.toString()).put("code", got == null ? "" : got.optString("code"))
                .put("booked", server.collection("op.ka.Booked").containsKey(ucid + ":" + scene.optString("sceneId")));
    }

    /** a guild with its member count and whether the user is in it */
    private static JSONObject guild(ApiServer server, long guildId, long ucid) throws ApiServer.Failure, JSONException {
        for (JSONObject g : server.list("guild.basic.Guild")) {
            if (g.optLong("guildId") == guildId) {
                int members = 0;
                for (JSONObject m : server.list("guild.member.Member")) {
                    members += m.optLong("guildId") == guildId ? 1 : 0;
                }
                return new JSONObject(g.toString()).put("totalUsers", members)
                        .put("joined", g.optLong("ucId") == ucid || server.collection("guild.member.Member").containsKey(guildId + ":" + ucid));
            }
        }
        throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such guild");
    }
}
