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
 * modifyTime}, guild.group.Group {groupId, guildId, type, name, totalMember}, guild.basic.Trumpet (sent broadcasts), guild.basic.Title {guildId, kind, level, title} keyed "guildId:kind:level". The owner
 * (role type 9) holds every manager privilege; other members hold the codes listed in their
 * record's "privileges".
 */
public class GuildApi implements ApiServer.Handler {
    static final String[] OWNER_CODES = {"member", "army_group", "warehouse", "notice", "trumpet", "settle_game",
            "todo", "custom_home", "setting", "member_title", "kick_member", "send_reward", "join_approve"};
    static final int EMPTY_CONTENT = 5002001;
    private static long lastNoticeId = 5000;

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
                return new JSONObject().put("todoCount", joins).put("joinGuildApplyCount", joins).put("giftApplyCount", 0);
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
