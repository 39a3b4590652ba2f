// Stand-in for the guild host's services ("guild."), plugged into ApiServer: guilds, members, join applications, notices, titles and privileges kept in the server's collections.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records: guild.basic.Guild {guildId, ucId (owner), name, joinPermission...}, guild.member.Member
 * {guildId, ucid, userName, roleTypes[], designation...} keyed "guildId:ucid", guild.todo.JoinApply
 * {id, guildId, ucid, userName, content, quitCount}, guild.notice.Notice {id, guildId, content,
 * modifyTime}, guild.group.Group {groupId, guildId, type, name, gameName, ownerName, totalMember, memberUcids[]}, guild.basic.Trumpet (sent broadcasts), guild.basic.Title {guildId, kind, level, title} keyed "guildId:kind:level",
 * guild.game.Settle {guildId, gameId, name} keyed "guildId:gameId" (the settled games; the guild's
 * "contribution" pays for a cancelled one), guild.common.Config {id: config name, value} (the threshold configs). A guild with a "password" takes only that password. The owner
 * (role type 9) holds every manager privilege; other members hold the codes listed in their
 * record's "privileges".
 */
public class GuildApi implements ApiServer.Handler {
    static final String[] OWNER_CODES = {"member", "army_group", "warehouse", "notice", "trumpet", "settle_game",
            "todo", "custom_home", "setting", "member_title", "kick_member", "send_reward", "join_approve"};
    static final int EMPTY_CONTENT = 5002001;
    static final int WRONG_PASSWORD = 5002650;
    static final int NO_CONTRIBUTION = 5002004;
    static final int NOT_MEMBER = 5002002;
    static final int NO_GIFT_LEFT = 5002005;
    /** The guild contribution a cancelled game settlement costs. */
    static final int CANCEL_SETTLE_COST = 10;
    private static long lastNoticeId = 5000;
    private static long lastApplyId = 8000;

    @Override
    public Object handle(ApiServer server, String service, JSONObject in, JSONObject page, long ucid)
            throws ApiServer.Failure, JSONException {
        long guildId = in.optLong("guildId");
        switch (service) {
            case "guild.basic.getMyGuildInfo": {
                long me = in.has("ucId") ? in.optLong("ucId") : ucid;
                for (JSONObject guild : server.list("guild.basic.Guild")) {
                    long id = guild.optLong("guildId");
                    if (guild.optLong("ucId") == me || server.collection("guild.member.Member").containsKey(id + ":" + me)) {
                        return new JSONObject(guild.toString()).put("totalUsers", members(server, id).size());
                    }
                }
                throw new ApiServer.Failure(5002404, "not in a guild");
            }
            case "guild.basic.updateGuild": {
                JSONObject guild = guild(server, guildId);
                for (java.util.Iterator<String> k = in.keys(); k.hasNext(); ) {
                    String key = k.next();
                    guild.put(key, in.get(key));
                }
                return guild;
            }
            case "guild.member.listMyPrivilege":
                return list(privileges(server, guildId, ucid));
            case "guild.member.listOthersPrivilege":
                return list(privileges(server, guildId, in.optLong("ucid")));
            case "guild.member.listRoleTypes":
                return list(roleTypes(server, guildId, in.has("ucid") ? in.optLong("ucid") : ucid));
            case "guild.password.hasSetPassword":
                return new JSONObject().put("hasSetPassword", guild(server, guildId).optString("password").isEmpty() ? 0 : 1);
            case "guild.password.validate":
                checkPassword(guild(server, guildId), in.optString("password"), true);
                return new JSONObject().put("result", true);
            case "guild.password.update": {
                JSONObject guild = guild(server, guildId);
                checkPassword(guild, in.optString("oriPassword"), false);
                guild.put("password", urlDecode(in.optString("newPassword")));
                return new JSONObject().put("result", true);
            }
            case "guild.basic.dismiss": {
                JSONObject guild = ownGuild(server, ucid);
                checkPassword(guild, in.optString("password"), true);
                server.collection("guild.basic.Guild").values().remove(guild);
                for (JSONObject m : members(server, guild.optLong("guildId"))) {
                    server.collection("guild.member.Member").values().remove(m);
                }
                return new JSONObject().put("result", true);
            }
            case "guild.basic.rename": {
                JSONObject guild = ownGuild(server, ucid);
                checkPassword(guild, in.optString("password"), false);
                return guild.put("name", in.optString("newName"));
            }
            case "guild.common.getThresholdConfig": {
                JSONObject values = new JSONObject();
                JSONArray names = in.optJSONArray("configNameList");
                for (int i = 0; names != null && i < names.length(); i++) {
                    JSONObject config = server.collection("guild.common.Config").get(names.getString(i));
                    if (config != null) {
                        values.put(names.getString(i), config.opt("value"));
                    }
                }
                return values;
            }
            case "guild.game.mng.settleGameList": {
                JSONArray list = new JSONArray();
                for (JSONObject g : server.list("guild.game.Settle")) {
                    if (g.optLong("guildId") == guildId) {
                        list.put(g);
                    }
                }
                return list(list);
            }
            case "guild.game.getContribution": {
                int remain = guild(server, guildId).optInt("contribution");
                return new JSONObject().put("canCancel", remain >= CANCEL_SETTLE_COST ? 1 : 0)
                        .put("consumeContributionCount", CANCEL_SETTLE_COST).put("remainContributionCount", remain);
            }
            case "guild.game.mng.cancelSettleGame": {
                JSONObject guild = guild(server, guildId);
                if (in.optInt("isCost") == 1) {
                    if (guild.optInt("contribution") < CANCEL_SETTLE_COST) {
                        throw new ApiServer.Failure(NO_CONTRIBUTION, "not enough contribution");
                    }
                    guild.put("contribution", guild.optInt("contribution") - CANCEL_SETTLE_COST);
                }
                server.collection("guild.game.Settle").remove(guildId + ":" + in.optLong("gameId"));
                return new JSONObject().put("result", true);
            }
            case "guild.member.detail": {
                JSONObject m = server.collection("guild.member.Member").get(guildId + ":" + in.optLong("ucid"));
                if (m == null) {
                    throw new ApiServer.Failure(NOT_MEMBER, "not in the guild");
                }
                return m;
            }
            case "guild.group.member.joinedList": {
                JSONArray list = new JSONArray();
                for (JSONObject g : server.list("guild.group.Group")) {
                    JSONArray members = g.optJSONArray("memberUcids");
                    boolean joined = false;
                    for (int i = 0; members != null && i < members.length(); i++) {
                        joined |= members.optLong(i) == in.optLong("ucid");
                    }
                    if (g.optLong("guildId") == guildId && joined) {
                        list.put(g);
                    }
                }
                return list(list);
            }
            case "guild.group.basic.get":
                return group(server, guildId, in.optLong("groupId"));
            case "guild.group.basic.updateName":
                return group(server, guildId, in.optLong("groupId")).put("name", in.optString("name"));
            case "guild.storage.gift.applyGiftList": {
                long mine = guildOf(server, ucid);
                JSONArray list = new JSONArray();
                for (JSONObject gift : server.list("guild.storage.Gift")) {
                    if (gift.optLong("guildId") == mine && gift.optInt("type", 1) == in.optInt("type", 1)) {
                        list.put(gift);
                    }
                }
                return list(list);
            }
            case "guild.storage.gift.assignGift": {
                JSONObject gift = server.collection("guild.storage.Gift").get(in.optString("sceneId"));
                if (gift == null || gift.optLong("guildId") != guildOf(server, ucid)) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such gift");
                }
                JSONArray ucids = in.optJSONArray("ucidList");
                JSONArray failures = new JSONArray();
                for (int i = 0; ucids != null && i < ucids.length(); i++) {
                    JSONObject member = server.collection("guild.member.Member").get(gift.optLong("guildId") + ":" + ucids.optLong(i));
                    if (member == null || gift.optInt("remainCount") <= 0) {
                        failures.put(new JSONObject().put("ucid", ucids.optLong(i)).put("name", member == null ? "" : member.optString("userName"))
                                .put("failureCode", member == null ? NOT_MEMBER : NO_GIFT_LEFT)
                                .put("failureMsg", member == null ? "not in the guild" : "no gift left"));
                        continue;
                    }
                    gift.put("remainCount", gift.optInt("remainCount") - 1);
                    server.put("guild.storage.Assigned", new JSONObject().put("sceneId", gift.optString("sceneId")).put("ucid", ucids.optLong(i)));
                }
                return new JSONObject().put("totalCount", gift.optInt("totalCount")).put("remainCount", gift.optInt("remainCount"))
                        .put("failureTotalCount", failures.length()).put("failureList", failures);
            }
            case "guild.storage.gift.applyGift": {
                // a member asks the guild for one of its gifts: a to-do of the guild's managers
                JSONObject gift = server.collection("guild.storage.Gift").get(in.optString("sceneId"));
                if (gift == null || !server.collection("guild.member.Member").containsKey(gift.optLong("guildId") + ":" + ucid)) {
                    throw new ApiServer.Failure(NOT_MEMBER, "not in the gift's guild");
                }
                return server.put("guild.todo.GiftApply", new JSONObject().put("id", ++lastApplyId).put("guildId", gift.optLong("guildId"))
                        .put("sceneId", gift.optString("sceneId")).put("ucid", ucid)
                        .put("userName", UserApi.user(server, ucid).optString("userName")).put("content", gift.optString("name")));
            }
            case "guild.storage.gift.setApplyCondition": {
                JSONObject gift = server.collection("guild.storage.Gift").get(in.optString("sceneId"));
                if (gift == null || gift.optLong("guildId") != guildOf(server, ucid)) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such gift");
                }
                // the condition comes as URL-encoded JSON text
                String condition = urlDecode(in.optString("condition"));
                JSONObject rule = condition.startsWith("{") ? new JSONObject(condition) : new JSONObject();
                return gift.put("assignType", in.optInt("assignType")).put("consumePrice", rule.optInt("contribution"));
            }
            case "guild.todo.applyGiftList": {
                JSONArray list = new JSONArray();
                for (JSONObject a : server.list("guild.todo.GiftApply")) {
                    if (a.optLong("guildId") == guildId) {
                        list.put(a);
                    }
                }
                return list(list);
            }
            case "guild.todo.applyGiftApproval": {
                JSONArray ids = in.optJSONArray("todoIds");
                JSONArray decided = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject apply = server.collection("guild.todo.GiftApply").remove(ids.optString(i));
                    if (apply == null) {
                        continue;
                    }
                    JSONObject gift = server.collection("guild.storage.Gift").get(apply.optString("sceneId"));
                    if (in.optInt("type") == 1 && gift != null && gift.optInt("remainCount") > 0) {
                        gift.put("remainCount", gift.optInt("remainCount") - 1);
                        server.put("guild.storage.Assigned", new JSONObject().put("sceneId", gift.optString("sceneId")).put("ucid", apply.optLong("ucid")));
                    }
                    decided.put(apply.put("state", in.optInt("type")));
                }
                return list(decided);
            }
            case "guild.member.list": {
                JSONArray managers = new JSONArray();
                JSONArray common = new JSONArray();
                for (JSONObject m : members(server, guildId)) {
                    (m.optJSONArray("roleTypes") != null && m.optJSONArray("roleTypes").length() > 0 ? managers : common).put(m);
                }
                return new JSONObject().put("managementList", managers).put("commonUserList", common);
            }
            case "guild.member.search": {
                String keyword = in.optString("keyword");
                JSONArray found = new JSONArray();
                for (JSONObject m : members(server, guildId)) {
                    if (m.optString("userName").contains(keyword)) {
                        found.put(m);
                    }
                }
                return new JSONObject().put("list", found);
            }
            case "guild.member.mng.setDesignation": {
                JSONObject m = server.collection("guild.member.Member").get(guildId + ":" + in.optLong("ucid"));
                if (m == null) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such member");
                }
                return m.put("designation", in.optString("designation"));
            }
            case "guild.todo.joinGuildList": {
                JSONArray list = new JSONArray();
                for (JSONObject a : server.list("guild.todo.JoinApply")) {
                    if (a.optLong("guildId") == guildId) {
                        list.put(a);
                    }
                }
                return new JSONObject().put("list", list);
            }
            case "guild.todo.joinGuildApproval": {
                Map<String, JSONObject> applies = server.collection("guild.todo.JoinApply");
                for (String id : in.optString("ids").split(",")) {
                    JSONObject apply = applies.remove(id.trim());
                    if (apply != null && in.optInt("result") == 1) {
                        server.collection("guild.member.Member").put(guildId + ":" + apply.optLong("ucid"), new JSONObject()
                                .put("guildId", guildId).put("ucid", apply.optLong("ucid")).put("userName", apply.optString("userName"))
                                .put("logoUrl", apply.optString("logoUrl")).put("roleTypes", new JSONArray())
                                .put("joinTime", System.currentTimeMillis()).put("isActivated", true));
                    }
                }
                return new JSONObject().put("result", true);
            }
            case "guild.todo.todoStat": {
                int joins = ((JSONObject) handle(server, "guild.todo.joinGuildList", in, page, ucid)).getJSONArray("list").length();
                int gifts = ((JSONObject) handle(server, "guild.todo.applyGiftList", in, page, ucid)).getJSONArray("list").length();
                return new JSONObject().put("todoCount", joins + gifts).put("joinGuildApplyCount", joins).put("giftApplyCount", gifts);
            }
            case "guild.notice.publish":
            case "guild.notice.update": {
                String content = in.optString("content").trim();
                if (content.isEmpty()) {
                    throw new ApiServer.Failure(EMPTY_CONTENT, "notice content is empty");
                }
                JSONObject notice = service.endsWith("update") ? server.collection("guild.notice.Notice").get(in.optString("noticeId")) : null;
                if (notice == null) {
                    notice = server.put("guild.notice.Notice", new JSONObject().put("id", ++lastNoticeId).put("guildId", guildId));
                }
                return notice.put("content", content).put("modifyTime", System.currentTimeMillis());
            }
            case "guild.notice.list": {
                List<JSONObject> notices = new ArrayList<JSONObject>();
                for (JSONObject n : server.list("guild.notice.Notice")) {
                    if (n.optLong("guildId") == guildId) {
                        notices.add(n);
                    }
                }
                Collections.sort(notices, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.optLong("modifyTime"), a.optLong("modifyTime"));
                    }
                });
                return list(new JSONArray(notices));
            }
            case "guild.notice.delete":
                return new JSONObject().put("result", server.collection("guild.notice.Notice").remove(in.optString("noticeId")) != null);
            case "guild.basic.getAdminTitles":
            case "guild.basic.getMemberTitles": {
                String kind = service.contains("Admin") ? "admin" : "member";
                JSONArray list = new JSONArray();
                for (JSONObject t : server.list("guild.basic.Title")) {
                    if (t.optLong("guildId") == guildId && kind.equals(t.optString("kind"))) {
                        list.put(new JSONObject().put("level", t.optInt("level")).put("title", t.optString("title")));
                    }
                }
                return list(list);
            }
            case "guild.basic.setAdminTitles":
            case "guild.basic.setMemberTitles": {
                String kind = service.contains("Admin") ? "admin" : "member";
                JSONArray list = in.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject t = list.getJSONObject(i);
                    server.collection("guild.basic.Title").put(guildId + ":" + kind + ":" + t.optInt("level"), new JSONObject()
                            .put("guildId", guildId).put("kind", kind).put("level", t.optInt("level")).put("title", t.optString("title")));
                }
                return new JSONObject().put("result", true);
            }
            case "guild.basic.getTrumpetInfo": {
                JSONObject guild = guild(server, guildId);
                return new JSONObject().put("remainSendCount", guild.optInt("trumpetCount", 3)).put("costContribution", 0);
            }
            case "guild.basic.sendTrumpet": {
                JSONObject guild = guild(server, guildId);
                int remain = guild.optInt("trumpetCount", 3);
                if (remain <= 0) {
                    throw new ApiServer.Failure(5002003, "no trumpet left");
                }
                guild.put("trumpetCount", remain - 1);
                server.put("guild.basic.Trumpet", new JSONObject().put("guildId", guildId).put("content", in.optString("content"))
                        .put("targetIds", in.opt("targetIds")));
                return new JSONObject().put("result", true);
            }
            case "guild.group.basic.guildGroupList": {
                JSONArray list = new JSONArray();
                for (JSONObject g : server.list("guild.group.Group")) {
                    if (g.optLong("guildId") == guildId) {
                        list.put(g);
                    }
                }
                return list(list);
            }
            default:
                throw new ApiServer.Failure(ApiServer.NOT_FOUND, "unknown guild service " + service);
        }
    }

    private static JSONObject list(JSONArray list) throws JSONException {
        return new JSONObject().put("list", list);
    }

    private static JSONObject guild(ApiServer server, long guildId) throws ApiServer.Failure {
        for (JSONObject guild : server.list("guild.basic.Guild")) {
            if (guild.optLong("guildId") == guildId) {
                return guild;
            }
        }
        throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such guild");
    }

    private static JSONObject group(ApiServer server, long guildId, long groupId) throws ApiServer.Failure {
        JSONObject group = server.collection("guild.group.Group").get(String.valueOf(groupId));
        if (group == null || group.optLong("guildId") != guildId) {
            throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such group");
        }
        return group;
    }

    /** The id of the guild the user owns or belongs to. */
    private static long guildOf(ApiServer server, long ucid) throws ApiServer.Failure {
        for (JSONObject guild : server.list("guild.basic.Guild")) {
            long id = guild.optLong("guildId");
            if (guild.optLong("ucId") == ucid || server.collection("guild.member.Member").containsKey(id + ":" + ucid)) {
                return id;
            }
        }
        throw new ApiServer.Failure(5002404, "not in a guild");
    }

    /** The guild the user owns. */
    private static JSONObject ownGuild(ApiServer server, long ucid) throws ApiServer.Failure {
        for (JSONObject guild : server.list("guild.basic.Guild")) {
            if (guild.optLong("ucId") == ucid) {
                return guild;
            }
        }
        throw new ApiServer.Failure(ApiServer.NOT_FOUND, "owns no guild");
    }

    /**
     * A guild with a password takes only that password: update and rename send it URL-encoded,
     * validate and dismiss send its MD5 (lower-case hex).
     */
    private static void checkPassword(JSONObject guild, String sent, boolean hashed) throws ApiServer.Failure {
        String password = guild.optString("password");
        if (!password.isEmpty() && !(hashed ? md5(password).equals(sent) : password.equals(urlDecode(sent)))) {
            throw new ApiServer.Failure(WRONG_PASSWORD, "wrong guild password");
        }
    }

    private static String urlDecode(String text) {
        return java.net.URLDecoder.decode(text, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> members(ApiServer server, long guildId) {
        List<JSONObject> members = new ArrayList<JSONObject>();
        for (JSONObject m : server.list("guild.member.Member")) {
            if (m.optLong("guildId") == guildId) {
                members.add(m);
            }
        }
        return members;
    }

    private static JSONArray roleTypes(ApiServer server, long guildId, long ucid) throws ApiServer.Failure {
        if (guild(server, guildId).optLong("ucId") == ucid) {
            return new JSONArray().put(9);
        }
        JSONObject m = server.collection("guild.member.Member").get(guildId + ":" + ucid);
        return m == null || m.optJSONArray("roleTypes") == null ? new JSONArray() : m.optJSONArray("roleTypes");
    }

    private static JSONArray privileges(ApiServer server, long guildId, long ucid) throws ApiServer.Failure, JSONException {
        JSONArray codes;
        if (guild(server, guildId).optLong("ucId") == ucid) {
            codes = new JSONArray(java.util.Arrays.asList(OWNER_CODES));
        } else {
            JSONObject m = server.collection("guild.member.Member").get(guildId + ":" + ucid);
            codes = m == null || m.optJSONArray("privileges") == null ? new JSONArray() : m.optJSONArray("privileges");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < codes.length(); i++) {
            list.put(new JSONObject().put("privilegeId", i + 1).put("code", codes.getString(i))
                    .put("name", codes.getString(i)).put("isEnabled", true));
        }
        return list;
    }
}
