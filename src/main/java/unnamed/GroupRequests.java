/*
 * Builds Request objects for a request manager, one static factory per server call; nothing is
 * sent here, and the caller executes the returned Request. Each factory sets a numeric request
 * type, an API path and the memory and data cache flags, then adds parameters. Most calls pack
 * their arguments into a JSON string stored under "param_json". Guild group calls also set
 * "server_type" 2, and the friend and complaint calls set 3. The three cached calls build their
 * cache key from the signed-in user's id, so entries are kept apart per user.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupRequests extends ApiRequestFactory {
    /**
     * Calls on group.basic paths name the group "id", while member and guild calls use "groupId".
     * Android's JSONObject.put drops the key for a null value, so a null name sends only {"id":n}.
     */
    public static Request updateGroupName(long groupId, String groupName) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.basic.updateName");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("id", groupId);
            json.put("name", groupName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Same shape as updateGroupName; only the path and the "logoUrl" key differ.
     */
    public static Request updateGroupLogo(long groupId, String logoUrl) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.basic.updateLogo");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("id", groupId);
            json.put("logoUrl", logoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * The text goes under the key "announcement".
     */
    public static Request updateGroupAnnounce(long groupId, String announce) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.basic.updateAnnounce");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("id", groupId);
            json.put("announcement", announce);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * The boolean is sent as an integer: true becomes 1 and false stays 0, under
     * "isHiddenGroupId".
     */
    public static Request updateGroupHidden(long groupId, boolean hidden) {
        int value = 0;
        Request request = new Request(40007);
        request.setRequestPath("/api/group.basic.updateHidden");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("id", groupId);
            if (hidden) {
                value = 1;
            }
            json.put("isHiddenGroupId", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * value is passed through unchecked; no set of allowed receive types is enforced here.
     */
    public static Request setGroupMsgReceiveType(long groupId, int value) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.member.setMsgReceiveType");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("msgReceiveType", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Like setGroupMsgReceiveType, joinPermission is sent exactly as given.
     */
    public static Request updateGroupJoinPermission(long groupId, int value) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.basic.updatePermission");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("id", groupId);
            json.put("joinPermission", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Targets a friend by "ucid" instead of a group, and sets "server_type" 3, as commitComplaint
     * does.
     */
    public static Request setFriendMsgReceiveType(long ucid, int value) {
        Request request = new Request(40007);
        request.put("server_type", 3);
        request.setRequestPath("/api/friend.basic.setMsgReceiveType");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("ucid", ucid);
            json.put("msgReceiveType", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * A member-level call, so the key is "groupId"; a null name leaves "nickname" out of the JSON.
     */
    public static Request updateGroupNickName(long groupId, String name) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.member.updateNickName");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("nickname", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Only the group id is sent, as {"groupId":n}.
     */
    public static Request quitGroup(long groupId) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.member.quit");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Unlike quitGroup, this group.basic call keys the id as "id".
     */
    public static Request deleteGroup(long groupId) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.basic.delete");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * The path comes from the caller, so this one builder serves any group call that takes a
     * group, a member ucid and an int time; time is sent unchanged.
     */
    public static Request buildGroupTimeRequest(String path, long groupId, long ucid, int time) {
        Request request = new Request(40007);
        request.setRequestPath(path);
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("ucid", ucid);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * All four arguments go into the JSON; a null subject leaves that key out.
     */
    public static Request commitComplaint(int targetType, long targetId, int sceneType, String subject) {
        Request request = new Request(40007);
        request.put("server_type", 3);
        request.setRequestPath("/api/user.complaint.commit");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("targetType", targetType);
            json.put("targetId", targetId);
            json.put("sceneType", sceneType);
            json.put("subject", subject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Same as buildGroupTimeRequest without "time", again with a caller-supplied path.
     */
    public static Request buildGroupUserRequest(String path, long groupId, long ucid) {
        Request request = new Request(40007);
        request.setRequestPath(path);
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("ucid", ucid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Guild variant of buildGroupUserRequest: it adds "server_type" 2 and a "guildId" key.
     */
    public static Request buildGuildGroupUserRequest(String path, long groupId, long ucid, long guildId) {
        Request request = new Request(40007);
        request.put("server_type", 2);
        request.setRequestPath(path);
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("ucid", ucid);
            json.put("guildId", guildId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Guild group calls key the group as "groupId" even on basic updates, unlike updateGroupName,
     * and also carry "guildId".
     */
    public static Request updateGuildGroupName(long groupId, long guildId, String groupName) {
        Request request = new Request(40007);
        request.put("server_type", 2);
        request.setRequestPath("/api/guild.group.basic.updateName");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("name", groupName);
            json.put("guildId", guildId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Same as updateGroupJoinPermission, with guild routing and the group under "groupId".
     */
    public static Request updateGuildGroupJoinPermission(long groupId, long guildId, int value) {
        Request request = new Request(40007);
        request.put("server_type", 2);
        request.setRequestPath("/api/guild.group.basic.updatePermission");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("joinPermission", value);
            json.put("guildId", guildId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Guild variant of quitGroup: the JSON holds both groupId and guildId.
     */
    public static Request quitGuildGroup(long groupId, long guildId) {
        Request request = new Request(40007);
        request.put("server_type", 2);
        request.setRequestPath("/api/guild.group.member.quit");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("guildId", guildId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * Guild variant of updateGroupAnnounce; the text still goes under "announcement".
     */
    public static Request updateGuildGroupAnnounce(long groupId, long guildId, String announce) {
        Request request = new Request(40007);
        request.put("server_type", 2);
        request.setRequestPath("/api/guild.group.basic.updateAnnounce");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("announcement", announce);
            json.put("guildId", guildId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * One of the three cached calls; its parameters are plain request fields rather than JSON.
     */
    public static Request buildCombineRequest(long ucid, int groupType, long groupId, long guildId) {
        Request request = new Request(40027);
        request.setRequestPath("/combine");
        request.setMemoryCacheEnabled(true);
        request.setDataCacheEnabled(true);
        request.setCacheTime(300);
        // Key order is user, ucid, guild, group, type: signed-in user 5, ucid 7, guild 0, group 9
        // and type 1 give "5_7_0_9_1".
        request.setCacheKey(String.valueOf((long) BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid()) + "_" + ucid + "_" + guildId + "_" + groupId + "_" + groupType);
        request.put("ucid", ucid);
        request.put("groupId", groupId);
        request.put("groupType", groupType);
        request.put("guildId", guildId);
        return request;
    }

    /**
     * A type of 0 is treated as absent and not sent; any other value is added.
     */
    public static Request getGroupBasic(long groupId, int type) {
        Request request = new Request(40010);
        request.setRequestPath("/api/group.basic.get");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        request.put("groupId", groupId);
        if (type != 0) {
            request.put("type", type);
        }
        return request;
    }

    /**
     * groupId is sent twice, as a plain parameter and inside the JSON; a null message leaves out
     * "content".
     */
    public static Request applyJoinGroup(long groupId, String message) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.member.applyJoin");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        request.put("groupId", groupId);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            if (message != null) {
                json.put("content", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * guildId appears only inside the JSON; the plain parameter still carries just groupId.
     */
    public static Request applyJoinGuildGroup(long groupId, long guildId, String message) {
        Request request = new Request(40007);
        request.put("server_type", 2);
        request.setRequestPath("/api/guild.group.member.applyJoin");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        request.put("groupId", groupId);
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("guildId", guildId);
            if (message != null) {
                json.put("content", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * No parameters: only the type, the path and the disabled caches.
     */
    public static Request getRecommendedGames() {
        Request request = new Request(40017);
        request.setRequestPath("/api/game.search.getRecommendedList");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        return request;
    }

    /**
     * pageInfo.currPage is incremented before sending, so currPage 2 with size 20 asks for page 3
     * of 20 items; without pageInfo it asks for page 1 with 10 items.
     */
    public static Request searchGamesByName(String key, PageInfo pageInfo) {
        Request request = new Request(40015);
        request.setRequestPath("/api/game.search.searchByName");
        request.put("page", pageInfo == null ? 1 : pageInfo.currPage + 1);
        request.put("size", pageInfo == null ? 10 : pageInfo.size);
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        request.put("name", key);
        return request;
    }

    /**
     * The group is keyed "id", as in the other group.basic calls.
     */
    public static Request bindGroupGame(long groupId, long gameId) {
        Request request = new Request(40007);
        request.setRequestPath("/api/group.basic.bindGame");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("id", groupId);
            json.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }

    /**
     * The key is only the signed-in user's id, so there is one cached list per user; the body is
     * an empty JSON object "{}".
     */
    public static Request getFriendList() {
        Request request = new Request(41001);
        request.setRequestPath("/api/friend.basic.list");
        request.setMemoryCacheEnabled(true);
        request.setDataCacheEnabled(true);
        request.setCacheKey(String.valueOf((long) BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid()));
        request.setCacheTime(10800);
        request.put("param_json", new JSONObject().toString());
        return request;
    }

    /**
     * The key order is user, group, member: signed-in user 5, group 9 and member 7 give "5_9_7".
     */
    public static Request getGroupMember(long ucid, long groupId) {
        Request request = new Request(40020);
        request.setRequestPath("/api/group.member.get");
        request.setMemoryCacheEnabled(true);
        request.setDataCacheEnabled(true);
        request.setCacheTime(300);
        request.setCacheKey(String.valueOf((long) BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid()) + "_" + groupId + "_" + ucid);
        request.put("groupId", groupId);
        request.put("ucid", ucid);
        return request;
    }

    /**
     * Both extras are optional: the Bundle is sent only when non-null, and ucid only when
     * positive, so 0 or a negative ucid is left out.
     */
    public static Request addUserAction(String actionName, Bundle actionParams, long ucid) {
        Request request = new Request(40025);
        request.setRequestPath("/api/user.action.add");
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        request.put("action", actionName);
        if (actionParams != null) {
            request.put("params", actionParams);
        }
        if (ucid > 0) {
            request.put("ucid", ucid);
        }
        return request;
    }

    /**
     * Guild version of buildGroupTimeRequest; its JSON holds guildId, groupId, ucid and time.
     */
    public static Request buildGuildGroupTimeRequest(String path, long guildId, long groupId, long ucid, int time) {
        Request request = new Request(40007);
        request.put("server_type", 2);
        request.setRequestPath(path);
        request.setMemoryCacheEnabled(false);
        request.setDataCacheEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("guildId", guildId);
            json.put("groupId", groupId);
            json.put("ucid", ucid);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("param_json", json.toString());
        return request;
    }
}
