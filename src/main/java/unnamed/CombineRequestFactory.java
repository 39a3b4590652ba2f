/*
 * Builds batches of named API calls for a combined request. Each CombineRequest pairs a server
 * method path with JSON parameters and optional page info. The build methods assemble fixed lists
 * of these for the user home page, the account summary, check-in, launch and profile edits.
 * createRequest derives every request's alias and path from one ApiMethod constant through
 * getMethodName. Some builders return a bare list, while the check-in, launch, avatar and
 * user-name builders wrap theirs in a CombineRequestInfo marked "serial". Each list keeps its
 * calls in the order they are added.
 */
package unnamed;

import app.velritia.cn.model.pojo.CombineRequest;
import app.velritia.cn.model.pojo.CombineRequestInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CombineRequestFactory {
    /**
     * Constant order matters: createRequest uses each constant's ordinal as the request alias, so
     * inserting or reordering constants changes the alias of every constant after that point.
     */
    public static enum ApiMethod {
        GET_USER_INFO, GET_USER_LEVEL_INFO, GET_USER_MEMBER_INFO, GET_USER_COIN_INFO, GET_USER_UPOINT_INFO,
        GET_USER_CHECK_STATUS, GET_USER_TASK_INFO, GET_USER_PRIVILEGE_INFO, CHECK_IN, ACTION_ADD,
        UPLOAD_AVATAR, UPDATE_USER_NAME, GET_VOICE_INFO, GET_POST_INFO,GET_POST_REPLY_INFO,GET_POST_FAVORITE_INFO,
        GET_USER_PHOTO, GET_USER_PLAY_GAME, GET_USER_GUILD, GET_USER_GUEST, GET_IS_FRIEND,
        GET_IS_HOME_VISIBLE, GET_DEFAULT_INFO, UPDATE_PHOTO, UPDATE_VOICE, UPDATE_SIGN, 
        UPDATE_USER_INFO, UPDATE_HOME_VISIBLE, UPDATE_GAME_VISIBLE, GET_IS_LIKED,
    }

    /**
     * The alias is the constant's ordinal in decimal and the URI comes from getMethodName. For
     * example GET_USER_COIN_INFO, the fourth constant, gets alias "3" and URI
     * "user.account.getCoinInfo". requestParams and pageInfo are stored as given, so null means
     * the request carries none.
     */
    public static CombineRequest createRequest(ApiMethod method, String requestParams, String pageInfo) {
        CombineRequest combineRequest = new CombineRequest();
        combineRequest.requestAlias = String.valueOf(method.ordinal());
        combineRequest.requestURI = getMethodName(method);
        combineRequest.requestParams = requestParams;
        combineRequest.pageInfo = pageInfo;
        return combineRequest;
    }

    /**
     * Maps each constant to its dotted server method path. Every current constant has a case. The
     * cases differ from the enum order in places (guest before guild), which has no effect on the
     * mapping.
     */
    public static String getMethodName(ApiMethod method) {
        switch (method) {
            case GET_USER_INFO: {
                return "user.basic.getUserInfo";
            }
            case GET_USER_LEVEL_INFO: {
                return "user.basic.getUserLevelInfo";
            }
            case GET_USER_MEMBER_INFO: {
                return "user.basic.getUserMemberInfo";
            }
            case GET_USER_COIN_INFO: {
                return "user.account.getCoinInfo";
            }
            case GET_USER_UPOINT_INFO: {
                return "user.account.getUpointInfo";
            }
            case GET_USER_CHECK_STATUS: {
                return "user.checkins.getStatus";
            }
            case GET_USER_TASK_INFO: {
                return "user.task.stat";
            }
            case GET_USER_PRIVILEGE_INFO: {
                return "user.privilege.countUnGot";
            }
            case CHECK_IN: {
                return "user.checkins.checkIn";
            }
            case ACTION_ADD: {
                return "client.action.add";
            }
            case UPLOAD_AVATAR: {
                return "user.basic.updateAvatar";
            }
            case UPDATE_USER_NAME: {
                return "user.basic.updateUserName";
            }
            case GET_VOICE_INFO: {
                return "user.home.getVoice";
            }
            case GET_POST_INFO: {
                return "forum.topic.getTopicsByUser";
            }
            case GET_POST_REPLY_INFO:{
            	return "forum.topic.getRepliesByUser";
            }
            case GET_POST_FAVORITE_INFO:{
            	return "forum.topic.getFavoriteTopicsByUser";
            }
            case GET_USER_PHOTO: {
                return "user.home.getPhotoList";
            }
            case GET_USER_PLAY_GAME: {
                return "user.home.getGameList";
            }
            case GET_USER_GUEST: {
                return "user.home.getVisitorList";
            }
            case GET_USER_GUILD: {
                return "user.home.getGuildInfo";
            }
            case GET_IS_FRIEND: {
                return "user.home.isFriend";
            }
            case GET_IS_HOME_VISIBLE: {
                return "user.home.management.getHomeVisible";
            }
            case GET_DEFAULT_INFO: {
                return "user.home.getCopy";
            }
            case UPDATE_PHOTO: {
                return "user.home.management.updatePhotoList";
            }
            case UPDATE_VOICE: {
                return "user.home.management.updateVoice";
            }
            case UPDATE_SIGN: {
                return "user.basic.updateSign";
            }    
            case UPDATE_USER_INFO: {
                return "user.basic.updateUserInfo";
            }
            case UPDATE_HOME_VISIBLE: {
                return "user.home.management.updateHomeVisible";
            }
            case UPDATE_GAME_VISIBLE: {
                return "user.home.management.updateGameVisible";
            }
            case GET_IS_LIKED: {
                return "user.home.isLiked";
            }
            // Reached only by a constant that has no case above; it yields an empty URI rather
            // than throwing.
            default: {
                return "";
            }
        }
    }

    // 用户主页
    public static ArrayList<CombineRequest> buildHomeRequests(String ucid) {
        // 用户信息
        JSONObject ucidParams = new JSONObject();
        // 相互关注
        JSONObject toUcidParams = new JSONObject();
        // 用户信息
        JSONObject userInfoParams = new JSONObject();
        // 等级信息
        JSONObject levelParams = new JSONObject();
        // 帖子信息
        JSONObject postParams = new JSONObject();
        // All puts share one try, so a JSONException stops the later puts and leaves the remaining
        // objects partly filled. The requests below are still built from whatever was set.
        try {
            ucidParams.put("ucid", ucid);
            // 相互关注
            toUcidParams.put("toUcid", ucid);
            // 用户城市信息
            userInfoParams.put("ucid", ucid);
            // Only userInfoParams asks for the address. userInfoParams and levelParams send typeId
            // 1, postParams sends 2, and ucidParams and toUcidParams carry the ucid alone.
            userInfoParams.put("needAddress", true);
            userInfoParams.put("typeId", 1);
            // 用户等级信息
            levelParams.put("ucid", ucid);
            levelParams.put("typeId", 1);
            // 用户发帖信息
            postParams.put("ucid", ucid);
            postParams.put("typeId", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Params objects are shared. levelParams feeds both level and member info. toUcidParams,
        // keyed "toUcid" rather than "ucid", feeds the friend and like checks. ucidParams feeds
        // photo, game, guild and voice. Changing one object's keys changes every request that uses
        // it.
        ArrayList<CombineRequest> combineRequests = new ArrayList<CombineRequest>();
        // Each toString call serialises the object at that moment, so requests sharing an object
        // get identical parameter strings; none of the ten requests here carries page info.
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_INFO, userInfoParams.toString(),
                null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_PHOTO, ucidParams.toString(),
                null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_LEVEL_INFO,
                levelParams.toString(), null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_MEMBER_INFO, levelParams.toString(),
                null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_PLAY_GAME,
                ucidParams.toString(), null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_GUILD, ucidParams.toString(), null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_IS_FRIEND, toUcidParams.toString(), null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_POST_INFO, postParams.toString(), null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_IS_LIKED, toUcidParams.toString(), null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_VOICE_INFO, ucidParams.toString(),
                null));
        // Returns ten requests as a bare list with no CombineRequestInfo or combine mode.
        return combineRequests;
    }

    // 概要信息
    public static ArrayList<CombineRequest> buildUserSummaryRequests() {
        // All nine requests carry null params and null page info, unlike buildHomeRequests, which
        // sends a ucid. The list is returned without a combine mode.
        ArrayList<CombineRequest> combineRequests = new ArrayList<CombineRequest>();
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_LEVEL_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_MEMBER_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_COIN_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_UPOINT_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_CHECK_STATUS, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_TASK_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_PRIVILEGE_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_IS_HOME_VISIBLE, null, null));
        return combineRequests;
    }

    /**
     * The check-in call is first in the list, followed by the coin and check-in status reads, in a
     * batch marked serial.
     */
    public static CombineRequestInfo buildCheckInInfo() {
        CombineRequestInfo combineRequestInfo = new CombineRequestInfo();

        ArrayList<CombineRequest> combineRequests = new ArrayList<CombineRequest>();
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.CHECK_IN, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_COIN_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_CHECK_STATUS, null, null));

        combineRequestInfo.combineMode = "serial";
        combineRequestInfo.combineRequestInfos = combineRequests;
        return combineRequestInfo;
    }

    /**
     * ACTION_ADD is added only when reportAction is true, so the list holds four or five requests,
     * with the action sent as {"action": action}. A null action yields params "{}". If building
     * that JSON throws, the error is logged and only the report is left out; the four reads are
     * still added.
     */
    public static CombineRequestInfo buildLaunchInfo(boolean reportAction, String action) {
        CombineRequestInfo combineRequestInfo = new CombineRequestInfo();

        ArrayList<CombineRequest> combineRequests = new ArrayList<CombineRequest>();

        // 应用统计
        if (reportAction) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", action);
                combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.ACTION_ADD, jsonObject.toString(),
                        null));
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        // 余额
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_LEVEL_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_COIN_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_PRIVILEGE_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_TASK_INFO, null, null));

        combineRequestInfo.combineMode = "serial";
        combineRequestInfo.combineRequestInfos = combineRequests;
        return combineRequestInfo;
    }

    /**
     * Sends the avatar update first, then GET_USER_INFO with no params, in a batch marked serial.
     * If the put throws, the error is logged and UPLOAD_AVATAR is still sent with whatever
     * jsonObject holds. A null avatarUrl leaves it empty, giving params "{}".
     */
    public static CombineRequestInfo buildAvatarInfo(String avatarUrl) {
        CombineRequestInfo combineRequestInfo = new CombineRequestInfo();

        ArrayList<CombineRequest> combineRequests = new ArrayList<CombineRequest>();

        // 更新头像
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avatar", avatarUrl);
        } catch (JSONException e) {
            Logger.error(e);
        }
        combineRequests.add(CombineRequestFactory
                .createRequest(ApiMethod.UPLOAD_AVATAR, jsonObject.toString(), null));
        // 获取用户信息
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_INFO, null, null));

        combineRequestInfo.combineMode = "serial";
        combineRequestInfo.combineRequestInfos = combineRequests;

        return combineRequestInfo;
    }

    /**
     * Same shape as buildAvatarInfo: UPDATE_USER_NAME with {"userName": userName}, then a
     * GET_USER_INFO read, marked serial. A null userName yields params "{}".
     */
    public static CombineRequestInfo buildUserNameInfo(String userName) {
        CombineRequestInfo combineRequestInfo = new CombineRequestInfo();

        ArrayList<CombineRequest> combineRequests = new ArrayList<CombineRequest>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
        } catch (JSONException e) {
            Logger.error(e);
        }
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.UPDATE_USER_NAME, jsonObject.toString(),
                null));
        // 获取用户信息
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_INFO, null, null));

        combineRequestInfo.combineMode = "serial";
        combineRequestInfo.combineRequestInfos = combineRequests;

        return combineRequestInfo;
    }

    // 全部信息
    public static ArrayList<CombineRequest> buildFullHomeRequests() {
        // 用户信息
        JSONObject userInfoParams = new JSONObject();
        // 帖子信息
        JSONObject postParams = new JSONObject();
        // 用户等级信息
        JSONObject levelParams = new JSONObject();
        // 游戏信息
        JSONObject gameParams = new JSONObject();
        // typeId is 1 for user info and level, 2 for posts and 3 for games; the first three match
        // the values buildHomeRequests sends.
        try {
            // 用户信息
            userInfoParams.put("needAddress", true);
            userInfoParams.put("typeId", 1);
            // 帖子信息
            postParams.put("typeId", 2);
            // 用户等级信息
            levelParams.put("typeId", 1);
            // 游戏信息
            gameParams.put("typeId", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // None of these params carry a ucid, unlike buildHomeRequests. Only the visitor list and
        // the post list carry page info. levelParams is shared by level and member info.
        ArrayList<CombineRequest> combineRequests = new ArrayList<CombineRequest>();
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_INFO, userInfoParams.toString(), null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_PHOTO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_LEVEL_INFO, levelParams.toString(),
                null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_MEMBER_INFO, levelParams.toString(),
                null));
        // The visitor and post requests differ only in the second buildPageQuery argument, 50 here
        // and 1 for posts. Each sends the string form of the result as page info.
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_GUEST, null,
                ApiUtils.buildPageQuery(1, 50, "").toString()));
        combineRequests
                .add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_PLAY_GAME, gameParams.toString(), null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_USER_GUILD, null, null));

        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_VOICE_INFO, null, null));

        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_POST_INFO, postParams.toString(),
                ApiUtils.buildPageQuery(1, 1, "").toString()));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_DEFAULT_INFO, null, null));
        combineRequests.add(CombineRequestFactory.createRequest(ApiMethod.GET_IS_HOME_VISIBLE, null, null));
        // Returns eleven requests as a bare list. GET_USER_GUEST, GET_DEFAULT_INFO and
        // GET_IS_HOME_VISIBLE appear here but not in buildHomeRequests, while the friend and like
        // checks appear only there.
        return combineRequests;
    }
}
