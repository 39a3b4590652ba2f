// Part of the client API stand-in: the IM HTTP services (group.*, friend.*), in memory, told to the IM relay (membership, gags, friend pushes).
package stubserver;

import imrelay.ImRelayServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups ("im.Group", id -> group), members ("im.GroupMember", "groupId:ucid" -> member), join
 * applications ("im.GroupApply"), friendships ("im.Friend", "a:b") and friend requests
 * ("im.FriendRequest", "from:to"). Role types: 1 owner, 2 admin, 3 member, 4 temporary admin.
 * When a relay is set, group membership and gags go to it and friend/group events are pushed as
 * IM common data.
 */
public class ImApi implements ApiServer.Handler {

    /** The IM relay of this run (tests and the launcher set it). */
    public static volatile ImRelayServer relay;

    static final int NOT_ALLOWED = 5000403;
    static final int NEED_MOBILE = 5004208;
    private long nextGroupId = 20001;
    private long nextApplyId = 1;

    @Override
    public Object handle(ApiServer server, String service, JSONObject data, JSONObject page, long me)
            throws ApiServer.Failure, JSONException {
        JSONObject in = args(data);
        Map<String, JSONObject> groups = server.collection("im.Group");
        Map<String, JSONObject> members = server.collection("im.GroupMember");
        switch (service) {
            case "group.basic.checkCanCreateNormal":
                // a group owner must have bound a phone (AccountApi)
                if (AccountApi.mobileOf(server, me) == null) {
                    throw new ApiServer.Failure(NEED_MOBILE, "请先绑定手机");
                }
                return ApiServer.record("result", true);
            case "group.basic.createNormal": {
                long id = nextGroupId++;
                JSONObject group = ApiServer.record("groupId", id, "type", 1, "name", in.optString("name"),
                        "ownerUcid", me, "ownerName", userName(server, me), "joinPermission", in.optInt("joinPermission", 1),
                        "maxMemberLimit", 200, "maxAdminLimit", 5, "totalMember", 0, "announcement", "", "logoUrl", "");
                groups.put(String.valueOf(id), group);
                addMember(server, id, me, 1);
                return ApiServer.record("id", id, "memberLimit", 200);
            }
            case "group.basic.search":
            case "group.basic.get": {
                JSONObject group = group(groups, groupIdOf(in));
                JSONObject view = new JSONObject(group.toString());
                JSONObject mine = members.get(group.getLong("groupId") + ":" + me);
                view.put("roleType", mine == null ? 0 : mine.optInt("roleType"));
                view.put("msgReceiveType", mine == null ? 1 : mine.optInt("msgReceiveType", 1));
                view.put("nickname", mine == null ? "" : mine.optString("nickname"));
                return view;
            }
            case "group.basic.list": {
                JSONArray list = new JSONArray();
                for (JSONObject member : members.values()) {
                    if (member.getLong("ucid") == me) {
                        JSONObject view = new JSONObject(group(groups, member.getLong("groupId")).toString());
                        view.put("roleType", member.optInt("roleType"));
                        view.put("msgReceiveType", member.optInt("msgReceiveType", 1));
                        list.put(view);
                    }
                }
                return ApiServer.record("list", list);
            }
            case "group.basic.updateName":
                return update(group(groups, groupIdOf(in)), "name", in.opt("name"));
            case "group.basic.updateLogo":
                return update(group(groups, groupIdOf(in)), "logoUrl", in.opt("logoUrl"));
            case "group.basic.updateAnnounce":
                return update(group(groups, groupIdOf(in)), "announcement", in.opt("announcement"));
            case "group.basic.updateHidden":
                return update(group(groups, groupIdOf(in)), "isHiddenGroupId", in.opt("isHiddenGroupId"));
            case "group.basic.updatePermission":
                return update(group(groups, groupIdOf(in)), "joinPermission", in.opt("joinPermission"));
            case "group.basic.bindGame": {
                // the group keeps the game and its name (game records keep it in base.name), which its info shows
                JSONObject game = server.collection("game.Game").get(in.optString("gameId"));
                JSONObject base = game == null ? null : game.optJSONObject("base");
                update(group(groups, groupIdOf(in)), "gameName", base != null ? base.optString("name") : game != null ? game.optString("name") : "");
                return update(group(groups, groupIdOf(in)), "gameId", in.opt("gameId"));
            }
            case "group.basic.delete": {
                long groupId = groupIdOf(in);
                requireRole(members, groupId, me, 1);
                groups.remove(String.valueOf(groupId));
                for (JSONObject member : new ArrayList<JSONObject>(members.values())) {
                    if (member.getLong("groupId") == groupId) {
                        removeMember(server, groupId, member.getLong("ucid"));
                    }
                }
                return new JSONObject();
            }
            case "group.basic.getLevelNames":
            case "group.basic.updateLevelName": {
                JSONObject group = group(groups, in.optLong("id"));
                JSONArray names = group.optJSONArray("levelNames");
                if (names == null) {
                    names = new JSONArray();
                    group.put("levelNames", names);
                }
                if (service.endsWith("updateLevelName")) {
                    names.put(ApiServer.record("level", in.optInt("level"), "levelName", in.optString("levelName")));
                }
                return ApiServer.record("list", names);
            }
            case "group.member.list": {
                JSONArray list = new JSONArray();
                for (JSONObject member : members.values()) {
                    if (member.getLong("groupId") == in.optLong("groupId")) {
                        list.put(member);
                    }
                }
                return ApiServer.record("list", list);
            }
            case "group.member.get":
                return member(members, in.optLong("groupId"), in.optLong("ucid"));
            case "group.member.applyJoin": {
                JSONObject group = group(groups, in.optLong("groupId"));
                // As the client reads it: 1 asks with a note (the owner decides), 2 lets anyone in, else nobody.
                int permission = group.optInt("joinPermission", 1);
                if (permission == 2) {
                    addMember(server, group.getLong("groupId"), me, 3);
                    return ApiServer.record("joined", true);
                }
                if (permission != 1) {
                    throw new ApiServer.Failure(NOT_ALLOWED, "this group takes no members");
                }
                long applyId = nextApplyId++;
                server.collection("im.GroupApply").put(String.valueOf(applyId), ApiServer.record("applyMsgId", applyId,
                        "groupId", group.getLong("groupId"), "ucid", me, "content", in.optString("content")));
                push(group.getLong("ownerUcid"), "im-group-add-request-inform", ApiServer.record("type", 1,
                        "groupId", group.getLong("groupId"), "groupName", group.optString("name"), "groupType", group.optInt("type"),
                        "userId", me, "userName", userName(server, me), "logoUrl", user(server, me).optString("logoUrl"),
                        "title", userName(server, me) + " wants to join " + group.optString("name"),
                        "text", in.optString("content"), "applyMsgId", String.valueOf(applyId),
                        "notificationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
                return ApiServer.record("joined", false);
            }
            case "group.member.handleApplyJoin": {
                JSONObject apply = server.collection("im.GroupApply").remove(in.optString("applyMsgId"));
                if (apply == null) {
                    throw new ApiServer.Failure(5000010, "the request was already handled");
                }
                requireRole(members, apply.getLong("groupId"), me, 1, 2, 4);
                addMember(server, apply.getLong("groupId"), apply.getLong("ucid"), 3);
                return ApiServer.record("state", 1, "operator", me, "operatorName", userName(server, me));
            }
            case "group.member.setGaged":
            case "group.member.cancelGaged": {
                long groupId = in.optLong("groupId");
                requireRole(members, groupId, me, 1, 2, 4);
                JSONObject member = member(members, groupId, in.optLong("ucid"));
                boolean gag = service.endsWith("setGaged");
                member.put("gagedState", gag ? 1 : 0);
                if (relay != null) {
                    relay.setGagged(groupId, member.getLong("ucid"), gag ? System.currentTimeMillis() + in.optLong("time") * 1000L : 0L);
                }
                return new JSONObject();
            }
            case "group.member.setAdmin":
                return role(members, in, me, 2);
            case "group.member.cancelAdmin":
            case "group.member.cancelTempAdmin":
                return role(members, in, me, 3);
            case "group.member.setTempAdmin":
            case "group.member.transferTempAdmin":
                return role(members, in, me, 4);
            case "group.member.delete":
                requireRole(members, in.optLong("groupId"), me, 1, 2, 4);
                member(members, in.optLong("groupId"), in.optLong("ucid"));
                removeMember(server, in.optLong("groupId"), in.optLong("ucid"));
                return new JSONObject();
            case "group.member.quit":
                member(members, in.optLong("groupId"), me);
                removeMember(server, in.optLong("groupId"), me);
                return new JSONObject();
            case "group.member.updateNickName":
                return update(member(members, in.optLong("groupId"), me), "nickname", in.opt("nickname"));
            case "group.member.setMsgReceiveType":
                return update(member(members, in.optLong("groupId"), me), "msgReceiveType", in.opt("msgReceiveType"));
            case "friend.basic.list": {
                JSONArray list = new JSONArray();
                for (String key : server.collection("im.Friend").keySet()) {
                    if (key.startsWith(me + ":")) {
                        list.put(user(server, Long.parseLong(key.substring(key.indexOf(':') + 1))));
                    }
                }
                return ApiServer.record("list", list);
            }
            case "friend.basic.search":
                return user(server, in.optLong("ucid"));
            case "friend.basic.checkCanApply":
                return ApiServer.record("result", true);
            case "friend.basic.checkIsSupportIm":
                return ApiServer.record("isSupportIm", 1);
            case "friend.basic.isFriend":
                return ApiServer.record("result", server.collection("im.Friend").containsKey(me + ":" + in.optLong("ucid")));
            case "friend.basic.apply":
            case "friend.basic.reply": {
                long to = in.optLong("ucid");
                if (service.endsWith("apply")) {
                    server.collection("im.FriendRequest").put(me + ":" + to, ApiServer.record("from", me, "to", to));
                }
                JSONObject inform = user(server, me);
                inform.put("msg", in.optString("msg"));
                inform.put("origin", in.optString("origin"));
                push(to, "im-friend-add-request-inform", inform);
                return new JSONObject();
            }
            case "friend.basic.accept": {
                long from = in.optLong("ucid");
                if (server.collection("im.FriendRequest").remove(from + ":" + me) == null) {
                    throw new ApiServer.Failure(5004002, "no friend request from " + from);
                }
                server.collection("im.Friend").put(me + ":" + from, ApiServer.record("a", me, "b", from));
                server.collection("im.Friend").put(from + ":" + me, ApiServer.record("a", from, "b", me));
                push(from, "im-friend-request-approved", user(server, me));
                return new JSONObject();
            }
            case "friend.basic.delete": {
                long other = in.optLong("ucid");
                server.collection("im.Friend").remove(me + ":" + other);
                server.collection("im.Friend").remove(other + ":" + me);
                push(other, "im-friend-delete-request-inform", ApiServer.record("ucid", me));
                return new JSONObject();
            }
            case "friend.basic.setMsgReceiveType":
                return new JSONObject();
            default:
                throw new ApiServer.Failure(ApiServer.BAD_REQUEST, "unknown service " + service);
        }
    }

    /** Group and friend requests carry their fields in "param_json" (a JSON string) or directly. */
    private static JSONObject args(JSONObject data) throws JSONException {
        JSONObject in = new JSONObject(data.toString());
        String param = data.optString("param_json", null);
        if (param != null && param.startsWith("{")) {
            JSONObject inner = new JSONObject(param);
            for (java.util.Iterator<String> keys = inner.keys(); keys.hasNext(); ) {
                String key = keys.next();
                in.put(key, inner.get(key));
            }
        }
        return in;
    }

    /** The group's own services name it "id"; the member services and searches "groupId". */
    private static long groupIdOf(JSONObject in) {
        return in.has("groupId") ? in.optLong("groupId") : in.optLong("id");
    }

    private static JSONObject group(Map<String, JSONObject> groups, long groupId) throws ApiServer.Failure {
        JSONObject group = groups.get(String.valueOf(groupId));
        if (group == null) {
            throw new ApiServer.Failure(5002002, "no group " + groupId);
        }
        return group;
    }

    private static JSONObject member(Map<String, JSONObject> members, long groupId, long ucid) throws ApiServer.Failure {
        JSONObject member = members.get(groupId + ":" + ucid);
        if (member == null) {
            throw new ApiServer.Failure(5002258, ucid + " is not in group " + groupId);
        }
        return member;
    }

    private static void requireRole(Map<String, JSONObject> members, long groupId, long ucid, int... roles)
            throws ApiServer.Failure {
        int role = member(members, groupId, ucid).optInt("roleType");
        for (int allowed : roles) {
            if (role == allowed) {
                return;
            }
        }
        throw new ApiServer.Failure(NOT_ALLOWED, "not allowed for role " + role);
    }

    private static JSONObject update(JSONObject record, String field, Object value) throws JSONException {
        record.put(field, value);
        return new JSONObject();
    }

    private static JSONObject role(Map<String, JSONObject> members, JSONObject in, long me, int roleType)
            throws ApiServer.Failure, JSONException {
        requireRole(members, in.optLong("groupId"), me, 1);
        return update(member(members, in.optLong("groupId"), in.optLong("ucid")), "roleType", roleType);
    }

    private static void addMember(ApiServer server, long groupId, long ucid, int roleType) throws JSONException {
        JSONObject user = user(server, ucid);
        server.collection("im.GroupMember").put(groupId + ":" + ucid, ApiServer.record("groupId", groupId, "ucid", ucid,
                "userName", user.optString("name"), "logoUrl", user.optString("logoUrl"), "roleType", roleType,
                "memberLevel", 1, "gagedState", 0, "joinTime", System.currentTimeMillis(), "gender", 2));
        JSONObject group = server.collection("im.Group").get(String.valueOf(groupId));
        group.put("totalMember", group.optInt("totalMember") + 1);
        if (relay != null) {
            relay.joinGroup(groupId, ucid);
        }
    }

    private static void removeMember(ApiServer server, long groupId, long ucid) throws JSONException {
        server.collection("im.GroupMember").remove(groupId + ":" + ucid);
        JSONObject group = server.collection("im.Group").get(String.valueOf(groupId));
        if (group != null) {
            group.put("totalMember", Math.max(0, group.optInt("totalMember") - 1));
        }
        if (relay != null) {
            relay.leaveGroup(groupId, ucid);
        }
    }

    /** A user as friend items carry it: ucid, name, logoUrl, receiveType (from "user.basic.User" when known). */
    private static JSONObject user(ApiServer server, long ucid) throws JSONException {
        JSONObject known = server.collection("user.basic.User").get(String.valueOf(ucid));
        return ApiServer.record("ucid", ucid, "name", known != null ? known.optString("userName", "player" + ucid) : "player" + ucid,
                "logoUrl", known != null ? known.optString("customAvatar") : "", "receiveType", 1);
    }

    private static String userName(ApiServer server, long ucid) throws JSONException {
        return user(server, ucid).optString("name");
    }

    private static void push(long ucid, String type, JSONObject payload) {
        if (relay != null) {
            try {
                relay.pushCommonData(ucid, type, payload);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The groups a user belongs to (for tests and the launcher). */
    public static List<Long> groupsOf(ApiServer server, long ucid) throws JSONException {
        List<Long> ids = new ArrayList<Long>();
        for (JSONObject member : server.list("im.GroupMember")) {
            if (member.getLong("ucid") == ucid) {
                ids.add(member.getLong("groupId"));
            }
        }
        return ids;
    }
}
