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
 * {guildId, ucid, userName, roleTypes[], contribution, level, joinTime, isActivated, designation...} keyed "guildId:ucid", guild.todo.JoinApply
 * {id, guildId, ucid, userName, content, quitCount}, guild.notice.Notice {id, guildId, content,
 * modifyTime}, guild.group.Group {groupId, guildId, type, name, gameName, ownerName, totalMember, memberUcids[]}, guild.basic.Trumpet (sent broadcasts), guild.basic.Title {guildId, kind, level, title} keyed "guildId:kind:level",
 * guild.game.Settle {guildId, gameId, name} keyed "guildId:gameId" (the settled games; the guild's
 * "contribution" pays for a cancelled one), guild.common.Config {id: config name, value} (the threshold configs),
 * guild.member.Blacklist (kicked members kept out) keyed "guildId:ucid", guild.member.Quit {ucid, guildId, guildName,
 * quitTime, quitType}, guild.storage.Gift {sceneId, guildId (none: the platform's), type, name, remainCount, consumePrice...},
 * guild.storage.Prize {prizeId, guildId, prizeType, remainCount...}, guild.custom.Exhibit {moduleId, ucid...} keyed
 * "moduleId:ucid", guild.custom.Article {articleId, moduleId, title, content, imageUrlList}, guild.custom.InsetPic {url};
 * games to settle are ApiServer's game.Game; an army group keeps its member ucids, "ownerUcid" and ucid -> role
 * type ("roles") and gag ("gaged") maps. A guild with a "password" takes only that password. The owner
 * (role type 9) holds every manager privilege; other members hold the codes listed in their
 * record's "privileges".
 */
public class GuildApi implements ApiServer.Handler {
    static final String[] OWNER_CODES = {"member", "army_group", "warehouse", "notice", "trumpet", "settle_game",
            "todo", "custom_home", "setting", "member_title", "kick_member", "send_reward", "join_approve"};
    /** The privileges' names, in OWNER_CODES' order: the first nine as the client's guild_manager_privilege_names give them. */
    static final String[] OWNER_NAMES = {"Members", "Army groups", "Warehouse", "Notices", "Trumpet", "Settled games",
            "To-do", "Custom home", "Settings", "Member titles", "Kick members", "Send rewards", "Join approval"};
    static final int EMPTY_CONTENT = 5002001;
    static final int WRONG_PASSWORD = 5002650;
    static final int NO_CONTRIBUTION = 5002004;
    static final int NOT_MEMBER = 5002002;
    static final int NO_GIFT_LEFT = 5002005;
    /** The reply to a gift application the guild's contribution cannot pay for. */
    static final int NEED_CONTRIBUTION = 5002665;
    /** The role type a vice-president holds (the client offers to make one of a member without 8 or 9). */
    static final int VICE_PRESIDENT = 8;
    /** Role types in an army group, as the IM groups have them. */
    static final int GROUP_OWNER = 1;
    static final int GROUP_ADMIN = 2;
    static final int GROUP_MEMBER = 3;
    static final int GROUP_TEMP_ADMIN = 4;
    /** The guild contribution a cancelled game settlement costs. */
    static final int CANCEL_SETTLE_COST = 10;
    private static long lastNoticeId = 5000;
    private static long lastApplyId = 8000;
    private static long lastArticleId = 7000;
    private static long lastGroupId = 9000;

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
                        int active = 0;
                        for (JSONObject m : members(server, id)) {
                            active += m.optInt("isActivated") == 1 ? 1 : 0;
                        }
                        // the client reads the contribution the guild holds as remainContribution
                        return new JSONObject(guild.toString()).put("totalUsers", members(server, id).size()).put("activatedUsers", active)
                                .put("settleGameCount", matching(server, "guild.game.Settle", "guildId", id).length())
                                .put("remainContribution", guild.optInt("contribution"));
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
                return list(othersPrivileges(server, guildId, in.optLong("ucid")));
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
                JSONObject gift = warehouseGift(server, guildOf(server, ucid), in.optString("sceneId"));
                if (gift == null) {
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
                        .put("failureTotalCount", failures.length()).put("failureList", failures).put("gift", gift);
            }
            case "guild.todo.applyGift": {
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
                JSONObject gift = warehouseGift(server, guildOf(server, ucid), in.optString("sceneId"));
                if (gift == null) {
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
                List<JSONObject> common = new ArrayList<JSONObject>();
                // commonUserSort "key:order": contribution, level and joinTime sort the members by that value
                // (asc or desc), notActivated keeps those not activated, default keeps the guild's order
                String[] sort = in.optString("commonUserSort", "default:asc").split(":");
                final String key = sort[0];
                final int sign = sort.length > 1 && "desc".equals(sort[1]) ? -1 : 1;
                for (JSONObject m : members(server, guildId)) {
                    if (m.optJSONArray("roleTypes") != null && m.optJSONArray("roleTypes").length() > 0) {
                        managers.put(m);
                    } else if (!"notActivated".equals(key) || m.optInt("isActivated") == 0) {
                        common.add(m);
                    }
                }
                if ("contribution".equals(key) || "level".equals(key) || "joinTime".equals(key)) {
                    Collections.sort(common, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            return sign * Long.compare(a.optLong(key), b.optLong(key));
                        }
                    });
                }
                return new JSONObject().put("managementList", managers).put("commonUserList", new JSONArray(common));
            }
            case "guild.member.search": {
                String keyword = in.optString("keyword");
                JSONArray found = new JSONArray();
                for (JSONObject m : members(server, guildId)) {
                    if (m.optString("userName").contains(keyword)) {
                        found.put(m);
                    }
                }
                return paged(found, page);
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
                return paged(list, page);
            }
            case "guild.todo.joinGuildApproval": {
                Map<String, JSONObject> applies = server.collection("guild.todo.JoinApply");
                for (String id : in.optString("ids").split(",")) {
                    JSONObject apply = applies.remove(id.trim());
                    if (apply != null && in.optInt("result") == 1) {
                        server.collection("guild.member.Member").put(guildId + ":" + apply.optLong("ucid"), new JSONObject()
                                .put("guildId", guildId).put("ucid", apply.optLong("ucid")).put("userName", apply.optString("userName"))
                                .put("logoUrl", apply.optString("logoUrl")).put("roleTypes", new JSONArray())
                                .put("joinTime", System.currentTimeMillis()).put("isActivated", 1).put("contribution", 0).put("level", 1));
                    }
                }
                return new JSONObject().put("result", true);
            }
            case "guild.todo.todoStat": {
                int joins = ((JSONObject) handle(server, "guild.todo.joinGuildList", in, null, ucid)).getJSONArray("list").length();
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
            case "guild.member.mng.delete": {
                // kicks the members; isAddToBlacklist 1 also keeps them on the guild's blacklist
                for (long id : longs(in, "ucidList")) {
                    JSONObject m = server.collection("guild.member.Member").remove(guildId + ":" + id);
                    if (m != null && in.optInt("isAddToBlacklist") == 1) {
                        server.collection("guild.member.Blacklist").put(guildId + ":" + id, m);
                    }
                }
                return new JSONObject().put("result", true);
            }
            case "guild.member.listBlacklist":
                return paged(matching(server, "guild.member.Blacklist", "guildId", guildId), page);
            case "guild.member.mng.delBlacklist":
                for (long id : longs(in, "ucidList")) {
                    server.collection("guild.member.Blacklist").remove(guildId + ":" + id);
                }
                return new JSONObject().put("result", true);
            case "guild.member.mng.setVicePresident": {
                JSONObject m = server.collection("guild.member.Member").get(guildId + ":" + in.optLong("ucid"));
                if (m == null) {
                    throw new ApiServer.Failure(NOT_MEMBER, "not in the guild");
                }
                JSONArray roles = new JSONArray();
                JSONArray old = m.optJSONArray("roleTypes");
                for (int i = 0; old != null && i < old.length(); i++) {
                    if (old.optInt(i) != VICE_PRESIDENT) {
                        roles.put(old.optInt(i));
                    }
                }
                JSONArray codes = new JSONArray();
                if (in.optInt("isVicePresident") == 1) {
                    roles.put(VICE_PRESIDENT);
                    // the privilege ids are those privileges() numbers: the owner's codes from 1
                    for (long id : longs(in, "privilegeIdList")) {
                        if (id >= 1 && id <= OWNER_CODES.length) {
                            codes.put(OWNER_CODES[(int) id - 1]);
                        }
                    }
                }
                return m.put("roleTypes", roles).put("privileges", codes);
            }
            case "guild.member.listSpokesman":
                return paged(spokesmen(server, guildId), page);
            case "guild.member.mng.setSpokesman": {
                // actionId 1 makes the members spokesmen, 0 takes it back
                long mine = guildOf(server, ucid);
                for (long id : longs(in, "ucidList")) {
                    JSONObject m = server.collection("guild.member.Member").get(mine + ":" + id);
                    if (m == null) {
                        throw new ApiServer.Failure(NOT_MEMBER, "not in the guild");
                    }
                    m.put("isSpokesman", in.optInt("actionId") == 1);
                }
                return new JSONObject().put("result", true);
            }
            case "guild.member.quitList": {
                JSONArray list = new JSONArray();
                for (JSONObject q : server.list("guild.member.Quit")) {
                    if (q.optLong("ucid") == in.optLong("ucid")) {
                        list.put(q);
                    }
                }
                return list(list);
            }
            case "guild.custom.listExhibitMember": {
                JSONArray list = new JSONArray();
                for (JSONObject e : server.list("guild.custom.Exhibit")) {
                    if (e.optLong("moduleId") == in.optLong("moduleId")) {
                        list.put(e);
                    }
                }
                return paged(list, page);
            }
            case "guild.custom.setExhibitMember": {
                long mine = guildOf(server, ucid);
                for (long id : longs(in, "ucidList")) {
                    String key = in.optLong("moduleId") + ":" + id;
                    JSONObject m = server.collection("guild.member.Member").get(mine + ":" + id);
                    if (in.optInt("actionId") != 1) {
                        server.collection("guild.custom.Exhibit").remove(key);
                    } else if (m == null) {
                        throw new ApiServer.Failure(NOT_MEMBER, "not in the guild");
                    } else {
                        server.collection("guild.custom.Exhibit").put(key, new JSONObject().put("moduleId", in.optLong("moduleId"))
                                .put("ucid", id).put("userName", m.optString("userName")).put("logoUrl", m.optString("logoUrl")));
                    }
                }
                return new JSONObject().put("result", true);
            }
            case "guild.custom.addModuleArticle":
                return server.put("guild.custom.Article", new JSONObject().put("articleId", ++lastArticleId)
                        .put("moduleId", in.optLong("moduleId")).put("title", in.optString("title"))
                        .put("content", in.optString("content")).put("imageUrlList", in.opt("imageUrlList")));
            case "guild.custom.updateModuleArticle": {
                JSONObject article = server.collection("guild.custom.Article").get(in.optString("articleId"));
                if (article == null) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such article");
                }
                return article.put("title", in.optString("title")).put("content", in.optString("content"))
                        .put("imageUrlList", in.opt("imageUrlList"));
            }
            case "guild.custom.getDefaultInsetPicList": {
                JSONArray urls = new JSONArray();
                for (JSONObject p : server.list("guild.custom.InsetPic")) {
                    urls.put(p.optString("url"));
                }
                return list(urls);
            }
            case "guild.game.getGameList": {
                // the games the guild may still settle
                JSONArray list = new JSONArray();
                for (JSONObject g : server.list("game.Game")) {
                    if (!server.collection("guild.game.Settle").containsKey(guildId + ":" + g.optLong("gameId"))) {
                        list.put(new JSONObject(g.toString()).put("name", ApiServer.nameOf(g)));
                    }
                }
                return list(list);
            }
            case "guild.game.searchGame": {
                JSONArray list = new JSONArray();
                for (JSONObject g : server.list("game.Game")) {
                    if (ApiServer.nameOf(g).contains(in.optString("kwds"))) {
                        list.put(new JSONObject(g.toString()).put("name", ApiServer.nameOf(g)));
                    }
                }
                return paged(list, page);
            }
            case "guild.game.mng.settleGame": {
                guild(server, guildId);
                for (long id : longs(in, "gameIds")) {
                    JSONArray found = matching(server, "game.Game", "gameId", id);
                    JSONObject game = found.optJSONObject(0);
                    if (game == null) {
                        throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such game");
                    }
                    server.collection("guild.game.Settle").put(guildId + ":" + id, new JSONObject().put("guildId", guildId)
                            .put("gameId", id).put("name", ApiServer.nameOf(game)).put("logoUrl", game.optString("logoUrl", game.optString("iconUrl"))));
                }
                return new JSONObject().put("result", true);
            }
            case "guild.game.getArmyGroupGameList":
                // an army group binds one of the guild's settled games
                return list(matching(server, "guild.game.Settle", "guildId", guildId));
            case "guild.game.searchArmyGroupGame": {
                JSONArray list = new JSONArray();
                for (JSONObject g : server.list("guild.game.Settle")) {
                    if (g.optLong("guildId") == guildId && g.optString("name").contains(in.optString("kwds"))) {
                        list.put(g);
                    }
                }
                return paged(list, page);
            }
            case "guild.group.basic.create": {
                guild(server, guildId);
                JSONObject game = server.collection("guild.game.Settle").get(guildId + ":" + in.optLong("gameId"));
                JSONObject owner = server.collection("guild.member.Member").get(guildId + ":" + in.optLong("ownerUcid"));
                if (in.optString("name").trim().isEmpty()) {
                    throw new ApiServer.Failure(EMPTY_CONTENT, "the group has no name");
                }
                return server.put("guild.group.Group", new JSONObject().put("groupId", ++lastGroupId).put("guildId", guildId)
                        .put("type", 2).put("name", in.optString("name")).put("logoUrl", in.optString("logoUrl"))
                        .put("gameId", in.optLong("gameId")).put("gameName", game == null ? "" : game.optString("name"))
                        .put("ownerUcid", in.optLong("ownerUcid")).put("ownerName", owner == null ? "" : owner.optString("userName"))
                        .put("totalMember", 1).put("memberUcids", new JSONArray().put(in.optLong("ownerUcid"))));
            }
            case "guild.group.basic.delete":
                group(server, guildId, in.optLong("groupId"));
                server.collection("guild.group.Group").remove(in.optString("groupId"));
                return new JSONObject().put("result", true);
            case "guild.group.basic.updateBindGame": {
                JSONObject game = server.collection("guild.game.Settle").get(guildId + ":" + in.optLong("gameId"));
                if (game == null) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "the guild has not settled this game");
                }
                return group(server, guildId, in.optLong("groupId")).put("gameId", in.optLong("gameId")).put("gameName", game.optString("name"));
            }
            case "guild.group.basic.updateAnnounce":
                return group(server, guildId, in.optLong("groupId")).put("announce", in.optString("announce"));
            case "guild.group.basic.updatePermission":
                return group(server, guildId, in.optLong("groupId")).put("joinPermission", in.optInt("joinPermission"));
            case "guild.group.member.list": {
                JSONObject group = group(server, guildId, in.optLong("groupId"));
                JSONArray list = new JSONArray();
                JSONArray ucids = group.optJSONArray("memberUcids");
                for (int i = 0; ucids != null && i < ucids.length(); i++) {
                    list.put(groupMember(server, group, ucids.optLong(i)));
                }
                return list(list);
            }
            case "guild.group.member.get":
                return groupMember(server, group(server, guildId, in.optLong("groupId")), in.optLong("ucid"));
            case "guild.group.member.setOwner": {
                JSONObject group = group(server, guildId, in.optLong("groupId"));
                JSONObject owner = server.collection("guild.member.Member").get(guildId + ":" + in.optLong("ucid"));
                if (owner == null) {
                    throw new ApiServer.Failure(NOT_MEMBER, "not in the guild");
                }
                if (!contains(group.optJSONArray("memberUcids"), in.optLong("ucid"))) {
                    group.put("memberUcids", group.optJSONArray("memberUcids") == null ? new JSONArray() : group.optJSONArray("memberUcids"));
                    group.getJSONArray("memberUcids").put(in.optLong("ucid"));
                    group.put("totalMember", group.getJSONArray("memberUcids").length());
                }
                return group.put("ownerUcid", in.optLong("ucid")).put("ownerName", owner.optString("userName"));
            }
            case "guild.group.member.setGaged":
            case "guild.group.member.cancelGaged":
                return roles(group(server, guildId, in.optLong("groupId")), "gaged").put(in.optString("ucid"), service.endsWith("setGaged") ? 1 : 0);
            case "guild.group.member.setAdmin":
                return roles(group(server, guildId, in.optLong("groupId")), "roles").put(in.optString("ucid"), GROUP_ADMIN);
            case "guild.group.member.setTempAdmin":
            case "guild.group.member.transferTempAdmin":
                return roles(group(server, guildId, in.optLong("groupId")), "roles").put(in.optString("ucid"), GROUP_TEMP_ADMIN);
            case "guild.group.member.cancelAdmin":
            case "guild.group.member.cancelTempAdmin":
                return roles(group(server, guildId, in.optLong("groupId")), "roles").put(in.optString("ucid"), GROUP_MEMBER);
            case "guild.group.member.delete":
            case "guild.group.member.quit": {
                JSONObject group = group(server, guildId, in.optLong("groupId"));
                long who = service.endsWith("quit") ? ucid : in.optLong("ucid");
                JSONArray left = new JSONArray();
                JSONArray ucids = group.optJSONArray("memberUcids");
                for (int i = 0; ucids != null && i < ucids.length(); i++) {
                    if (ucids.optLong(i) != who) {
                        left.put(ucids.optLong(i));
                    }
                }
                return group.put("memberUcids", left).put("totalMember", left.length());
            }
            case "guild.group.member.applyJoin":
                return server.put("guild.group.Apply", new JSONObject().put("guildId", guildId).put("groupId", in.optLong("groupId"))
                        .put("ucid", ucid).put("content", in.optString("content")));
            case "guild.storage.gift.applyGift": {
                // a manager takes gifts from the platform into the guild's warehouse; a gift that costs
                // contribution needs that much of the guild's
                JSONObject gift = warehouseGift(server, 0, in.optString("sceneId"));
                long mine = guildOf(server, ucid);
                if (gift == null) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such gift");
                }
                JSONObject guild = guild(server, mine);
                int count = in.optInt("applyCount");
                int cost = gift.optInt("consumePrice") * count;
                if (count <= 0 || count > gift.optInt("remainCount")) {
                    throw new ApiServer.Failure(NO_GIFT_LEFT, "not that many gifts left");
                }
                if (guild.optInt("contribution") < cost) {
                    throw new ApiServer.Failure(NEED_CONTRIBUTION, "not enough contribution");
                }
                guild.put("contribution", guild.optInt("contribution") - cost);
                gift.put("remainCount", gift.optInt("remainCount") - count);
                JSONObject own = warehouseGift(server, mine, gift.optString("sceneId"));
                if (own == null) {
                    own = new JSONObject(gift.toString()).put("guildId", mine).put("totalCount", 0).put("remainCount", 0).put("type", 1);
                    server.collection("guild.storage.Gift").put(mine + ":" + gift.optString("sceneId"), own);
                }
                own.put("totalCount", own.optInt("totalCount") + count).put("remainCount", own.optInt("remainCount") + count);
                return new JSONObject().put("consumeType", gift.optInt("consumeType")).put("consumePrice", gift.optInt("consumePrice"))
                        .put("assignType", gift.optInt("assignType"));
            }
            case "guild.storage.gift.putaway": {
                // type 1 puts the warehouse's gift on show to the members, 0 takes it down
                JSONObject gift = warehouseGift(server, guildOf(server, ucid), in.optString("sceneId"));
                if (gift == null) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such gift");
                }
                return gift.put("giftStatus", in.optInt("type"));
            }
            case "guild.storage.gift.searchGuildGift": {
                // the warehouse's gifts of the type whose name has the keyword
                long mine = guildOf(server, ucid);
                JSONArray list = new JSONArray();
                for (JSONObject gift : server.list("guild.storage.Gift")) {
                    if (gift.optLong("guildId") == mine && gift.optInt("type", 1) == in.optInt("searchType", 1) && gift.optString("name").contains(in.optString("keyword"))) {
                        list.put(gift);
                    }
                }
                return paged(list, page);
            }
            case "guild.storage.prize.list": {
                long mine = guildOf(server, ucid);
                JSONArray list = new JSONArray();
                for (JSONObject prize : server.list("guild.storage.Prize")) {
                    if (prize.optLong("guildId") == mine && prize.optInt("prizeType") == in.optInt("prizeType")) {
                        list.put(prize);
                    }
                }
                return paged(list, page);
            }
            case "guild.storage.prize.assign": {
                long mine = guildOf(server, ucid);
                JSONObject prize = null;
                for (JSONObject p : server.list("guild.storage.Prize")) {
                    if (p.optLong("guildId") == mine && p.optString("prizeId").equals(in.optString("prizeId"))) {
                        prize = p;
                    }
                }
                if (prize == null) {
                    throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such prize");
                }
                long[] ucids = longs(in, "ucidList");
                if (ucids.length > prize.optInt("remainCount")) {
                    throw new ApiServer.Failure(NO_GIFT_LEFT, "not that many prizes left");
                }
                for (long id : ucids) {
                    if (!server.collection("guild.member.Member").containsKey(mine + ":" + id)) {
                        throw new ApiServer.Failure(NOT_MEMBER, "not in the guild");
                    }
                }
                for (long id : ucids) {
                    server.put("guild.storage.PrizeAssigned", new JSONObject().put("prizeId", prize.optString("prizeId")).put("ucid", id));
                }
                return prize.put("remainCount", prize.optInt("remainCount") - ucids.length);
            }
            default:
                throw new ApiServer.Failure(ApiServer.NOT_FOUND, "unknown guild service " + service);
        }
    }

    private static JSONObject list(JSONArray list) throws JSONException {
        return new JSONObject().put("list", list);
    }

    /** One page of items, with its page block, by the request's page (all of them when none is asked); the last page's next page is -1. */
    private static JSONObject paged(JSONArray items, JSONObject page) throws JSONException {
        int size = page == null ? 0 : page.optInt("size");
        int current = page == null ? 1 : Math.max(1, page.optInt("page", 1));
        if (size <= 0) {
            size = Math.max(1, items.length());
        }
        int pages = Math.max(1, (items.length() + size - 1) / size);
        JSONArray list = new JSONArray();
        for (int i = (current - 1) * size; i < Math.min(items.length(), current * size); i++) {
            list.put(items.get(i));
        }
        return list(list).put("page", new JSONObject().put("size", size).put("currPage", current).put("totalPage", pages)
                .put("total", items.length()).put("pageCount", pages).put("nextPage", current < pages ? current + 1 : -1));
    }

    private static JSONArray matching(ApiServer server, String collection, String field, long value) {
        JSONArray list = new JSONArray();
        for (JSONObject item : server.list(collection)) {
            if (item.optLong(field) == value) {
                list.put(item);
            }
        }
        return list;
    }

    /** The ids a request sends as a JSON array or as its text. */
    private static long[] longs(JSONObject in, String key) throws JSONException {
        Object value = in.opt(key);
        JSONArray array = value instanceof JSONArray ? (JSONArray) value
                : value == null || String.valueOf(value).trim().isEmpty() ? new JSONArray() : new JSONArray(String.valueOf(value));
        long[] ids = new long[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.optLong(i);
        }
        return ids;
    }

    private static boolean contains(JSONArray ids, long id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optLong(i) == id) {
                return true;
            }
        }
        return false;
    }

    /** The gift of that scene in the guild's warehouse (guild 0: the platform's gift, which no guild holds). */
    private static JSONObject warehouseGift(ApiServer server, long guildId, String sceneId) {
        for (JSONObject gift : server.list("guild.storage.Gift")) {
            if (gift.optLong("guildId") == guildId && gift.optString("sceneId").equals(sceneId)) {
                return gift;
            }
        }
        return null;
    }

    private static JSONArray spokesmen(ApiServer server, long guildId) {
        JSONArray list = new JSONArray();
        for (JSONObject m : members(server, guildId)) {
            if (m.optBoolean("isSpokesman")) {
                list.put(m);
            }
        }
        return list;
    }

    /** A group's map of member ucid to role type ("roles") or gag state ("gaged"). */
    private static JSONObject roles(JSONObject group, String field) throws JSONException {
        if (group.optJSONObject(field) == null) {
            group.put(field, new JSONObject());
        }
        return group.getJSONObject(field);
    }

    private static JSONObject groupMember(ApiServer server, JSONObject group, long ucid) throws ApiServer.Failure, JSONException {
        if (!contains(group.optJSONArray("memberUcids"), ucid)) {
            throw new ApiServer.Failure(NOT_MEMBER, "not in the group");
        }
        JSONObject m = server.collection("guild.member.Member").get(group.optLong("guildId") + ":" + ucid);
        int role = group.optLong("ownerUcid") == ucid ? GROUP_OWNER : roles(group, "roles").optInt(String.valueOf(ucid), GROUP_MEMBER);
        return new JSONObject().put("ucid", ucid).put("userName", m == null ? "" : m.optString("userName"))
                .put("logoUrl", m == null ? "" : m.optString("logoUrl")).put("roleType", role)
                .put("gagedState", roles(group, "gaged").optInt(String.valueOf(ucid))).put("joinTime", m == null ? 0 : m.optLong("joinTime"));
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
        List<String> owner = java.util.Arrays.asList(OWNER_CODES);
        JSONArray list = new JSONArray();
        for (int i = 0; i < codes.length(); i++) {
            int index = owner.indexOf(codes.getString(i));
            list.put(new JSONObject().put("privilegeId", index + 1).put("code", codes.getString(i))
                    .put("name", index < 0 ? codes.getString(i) : OWNER_NAMES[index]).put("isEnabled", true));
        }
        return list;
    }

    /** Every manager privilege (numbered from 1 in OWNER_CODES' order), enabled where the member holds it. */
    private static JSONArray othersPrivileges(ApiServer server, long guildId, long ucid) throws ApiServer.Failure, JSONException {
        JSONArray held = privileges(server, guildId, ucid);
        JSONArray list = new JSONArray();
        for (int i = 0; i < OWNER_CODES.length; i++) {
            boolean enabled = false;
            for (int j = 0; j < held.length(); j++) {
                enabled |= OWNER_CODES[i].equals(held.getJSONObject(j).optString("code"));
            }
            list.put(new JSONObject().put("privilegeId", i + 1).put("code", OWNER_CODES[i]).put("name", OWNER_NAMES[i]).put("isEnabled", enabled));
        }
        return list;
    }
}
