// Part of the client API stand-in (ApiServer): the user center's services (user.basic/account/checkins/task/privilege/home), kept in the server's collections.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records: user.basic.User {ucid, userName, customAvatar, sign, gender, birthday, province, city,
 * provinceId, cityId, coin, level, checkInDay, checkInDays, photos[], isHomeVisible} keyed by
 * ucid, user.home.Like "from:to", user.home.Visit "from:to" {ucid, userName, visitTime}, user.home.Game
 * "ucid:gameId" {ucid, gameId, isVisible} (the games shown on his home page, named from game.Game). A
 * check-in pays CHECK_IN_COIN once a day; a second one that day is refused. Looking at another
 * user's home page (isLiked/isFriend of him) leaves a visit in his visitor list.
 */
public class UserApi implements ApiServer.Handler {
    static final int CHECK_IN_COIN = 10;
    static final int ALREADY_CHECKED_IN = 5003001;
    static final int BAD_NAME = 5003002;
    static final int NOT_LOGGED_IN = 5000401;
    static final int SESSION_EXPIRED = 5000014;

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static JSONObject user(ApiServer server, long ucid) throws JSONException {
        String key = String.valueOf(ucid);
        JSONObject user = server.collection("user.basic.User").get(key);
        if (user == null) {
            user = new JSONObject().put("ucid", ucid);
            server.collection("user.basic.User").put(key, user);
        }
        if (!user.has("userName")) {
            user.put("userName", "user" + ucid);
        }
        return user;
    }

    private static long target(JSONObject in, long me) {
        long who = in.optLong("ucid");
        if (who <= 0) {
            who = in.optLong("toUcid");
        }
        return who > 0 ? who : me;
    }

    private static JSONObject checkStatus(JSONObject user) throws JSONException {
        // checkIn tells whether today's reward can still be claimed.
        return new JSONObject().put("checkIn", !today().equals(user.optString("checkInDay")))
                .put("checkInDays", user.optInt("checkInDays")).put("rewardCoin", CHECK_IN_COIN).put("nextRewardCoin", CHECK_IN_COIN);
    }

    private static void visit(ApiServer server, long me, long who) throws JSONException {
        if (me > 0 && who != me) {
            server.collection("user.home.Visit").put(me + ":" + who, new JSONObject().put("from", me).put("to", who)
                    .put("ucid", String.valueOf(me)).put("userName", user(server, me).optString("userName"))
                    .put("customAvatar", user(server, me).optString("customAvatar")).put("visitTime", System.currentTimeMillis() / 1000)
                    .put("isLike", server.collection("user.home.Like").containsKey(me + ":" + who)));
        }
    }

    @Override
    public Object handle(ApiServer server, String service, JSONObject in, JSONObject page, long me)
            throws ApiServer.Failure, JSONException {
        long who = target(in, me);
        JSONObject user = user(server, who);
        switch (service) {
            case "user.basic.getUserInfo": {
                JSONObject basic = new JSONObject();
                for (String key : new String[] {"userName", "customAvatar", "sign", "gender", "birthday", "province", "city", "provinceId", "cityId"}) {
                    if (user.has(key)) {
                        basic.put(key, user.get(key));
                    }
                }
                return new JSONObject().put("basic", basic).put("userName", user.optString("userName"))
                        .put("customAvatar", user.optString("customAvatar"));
            }
            case "user.basic.getUserLevelInfo": {
                int level = 1 + user.optInt("coin") / 100;
                return new JSONObject().put("level", level).put("levelName", "LV" + level).put("levelUpProgress", user.optInt("coin") % 100);
            }
            case "user.basic.getUserMemberInfo":
                return new JSONObject().put("status", 0).put("grade", 0);
            case "user.basic.updateUserName": {
                String name = in.optString("userName").trim();
                if (name.isEmpty()) {
                    throw new ApiServer.Failure(BAD_NAME, "nickname must not be empty");
                }
                user(server, me).put("userName", name);
                return new JSONObject().put("userName", name);
            }
            case "user.basic.updateSign":
                user(server, me).put("sign", in.optString("sign"));
                return new JSONObject().put("sign", in.optString("sign"));
            case "user.basic.updateAvatar":
                user(server, me).put("customAvatar", in.optString("avatar"));
                return new JSONObject().put("customAvatar", in.optString("avatar"));
            case "user.basic.updateUserInfo": {
                JSONObject mine = user(server, me);
                for (String key : new String[] {"gender", "birthday", "province", "city", "provinceId", "cityId"}) {
                    if (in.has(key)) {
                        mine.put(key, in.get(key));
                    }
                }
                return new JSONObject();
            }
            case "user.account.getCoinInfo":
                return new JSONObject().put("coin", user.optInt("coin"));
            case "user.account.getUpointInfo":
                return new JSONObject().put("uPoint", String.valueOf(user.optInt("uPoint")));
            case "user.checkins.getStatus":
                return checkStatus(user);
            case "user.checkins.checkIn": {
                if (me <= 0) {
                    throw new ApiServer.Failure(NOT_LOGGED_IN, "please log in");
                }
                JSONObject mine = user(server, me);
                if (today().equals(mine.optString("checkInDay"))) {
                    throw new ApiServer.Failure(ALREADY_CHECKED_IN, "already checked in today");
                }
                mine.put("checkInDay", today()).put("checkInDays", mine.optInt("checkInDays") + 1)
                        .put("coin", mine.optInt("coin") + CHECK_IN_COIN);
                return checkStatus(mine);
            }
            case "user.pay.upoint.getAutoLoginUrl":
                // the U-point pages, bound to the signed-in user; no session gets the session-expired code
                if (me <= 0) {
                    throw new ApiServer.Failure(SESSION_EXPIRED, "please log in again");
                }
                return new JSONObject().put("uPointUrl", server.getBaseUrl() + "/upoint/" + in.optString("type") + ".html?ucid=" + me);
            case "user.task.stat":
                return new JSONObject().put("incompleteCount", 0);
            case "user.privilege.countUnGot":
                return new JSONObject().put("unGetPrivilege", 0);
            case "user.home.getPhotoList":
                return new JSONObject().put("isClosed", false).put("list", user.optJSONArray("photos") == null ? new JSONArray() : user.getJSONArray("photos"));
            case "user.home.management.updatePhotoList": {
                JSONArray photos = in.optJSONArray("list");
                user(server, me).put("photos", photos == null ? new JSONArray() : photos);
                return new JSONObject().put("isClosed", false).put("list", user(server, me).getJSONArray("photos"));
            }
            case "user.home.getVoice":
                return new JSONObject().put("isClosed", false).put("url", user.optString("voiceUrl")).put("length", user.optInt("voiceLength"));
            case "user.home.management.updateVoice":
                user(server, me).put("voiceUrl", in.optString("url")).put("voiceLength", in.optInt("length"));
                return new JSONObject();
            case "user.home.getGameList": {
                JSONArray games = new JSONArray();
                for (JSONObject played : server.list("user.home.Game")) {
                    if (played.optLong("ucid") == who) {
                        JSONObject game = server.collection("game.Game").get(played.optString("gameId"));
                        // a game record keeps its name and icon in base (Game.getGameName/getGameIcon)
                        JSONObject base = game == null ? null : game.optJSONObject("base");
                        games.put(new JSONObject().put("gameId", played.optInt("gameId")).put("isVisible", played.optBoolean("isVisible", true))
                                .put("shortName", base == null ? "" : base.optString("name")).put("iconUrl", base == null ? "" : base.optString("iconUrl")));
                    }
                }
                return new JSONObject().put("isClosed", false).put("list", games);
            }
            case "user.home.getGuildInfo": {
                // the guild the user is a member of (guild.member.Member), with the guild's name and level
                for (JSONObject member : server.list("guild.member.Member")) {
                    for (JSONObject guild : server.list("guild.basic.Guild")) {
                        if (member.optLong("ucid") == who && guild.optLong("guildId") == member.optLong("guildId")) {
                            return new JSONObject().put("isClosed", false).put("guildId", guild.optLong("guildId")).put("name", guild.optString("name"))
                                    .put("iconUrl", guild.optString("logoUrl")).put("level", guild.optInt("level"))
                                    .put("designation", member.optString("designation")).put("title", member.optString("title"));
                        }
                    }
                }
                return new JSONObject().put("isClosed", false).put("guildId", 0).put("name", "");
            }
            case "user.home.getVisitorList": {
                List<JSONObject> visits = new ArrayList<JSONObject>();
                for (JSONObject v : server.list("user.home.Visit")) {
                    if (v.optLong("to") == who) {
                        visits.add(v);
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject v : visits) {
                    list.put(v);
                }
                return new JSONObject().put("list", list);
            }
            case "user.home.isFriend":
                visit(server, me, who);
                return new JSONObject().put("isFriend", server.collection("im.Friend").containsKey(me + ":" + who));
            case "user.home.isLiked":
                visit(server, me, who);
                return new JSONObject().put("isLiked", server.collection("user.home.Like").containsKey(me + ":" + who));
            case "user.home.like": {
                if (me <= 0) {
                    throw new ApiServer.Failure(NOT_LOGGED_IN, "please log in");
                }
                server.collection("user.home.Like").put(me + ":" + who, new JSONObject().put("from", me).put("to", who));
                return new JSONObject().put("isLiked", true);
            }
            case "user.home.getCopy":
                return new JSONObject().put("voice", "record a voice introduction").put("sign", "");
            case "user.home.management.getHomeVisible":
                return new JSONObject().put("isHomeVisible", !user.has("isHomeVisible") || user.optBoolean("isHomeVisible"));
            case "user.home.management.updateHomeVisible":
                user(server, me).put("isHomeVisible", in.optBoolean("isHomeVisible", true));
                return new JSONObject();
            case "user.home.management.updateGameVisible":
                return new JSONObject();
            default:
                throw new ApiServer.Failure(ApiServer.BAD_REQUEST, "unknown service " + service);
        }
    }
}
