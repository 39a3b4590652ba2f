/*
 * Builds another user's home page from one combined server reply that holds a separate result for
 * each sub-call. Each sub-result is looked up under the ordinal of its
 * CombineRequestFactory.ApiMethod constant and parsed into its own model, and all of them are
 * gathered into one OtherHomePageInfo under "data". The photo and basic user info are required,
 * and a null parse of either throws. The friend and like flags come from nested responses and fall
 * back to false.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;
import app.velritia.cn.model.parcel.usercenter.UserInfo;
import app.velritia.cn.model.parcel.usercenter.UserLevelInfo;
import app.velritia.cn.model.parcel.usercenter.UserMemberInfo;
import app.velritia.cn.model.parcel.userhomepage.OtherHomePageInfo;
import app.velritia.cn.model.parcel.userhomepage.UserGuildInfo;
import app.velritia.cn.model.parcel.userhomepage.UserPhotoInfo;
import app.velritia.cn.model.parcel.userhomepage.UserPlayGameInfo;
import app.velritia.cn.model.parcel.userhomepage.UserPostInfo;
import app.velritia.cn.model.parcel.userhomepage.UserVoiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherHomePageOperation extends CombineRequestOperation {
    @Override
    protected Bundle parseCombineResponse(ServerResponse serverResponse) throws WrappedException {
        Bundle bundle = new Bundle();
        if (serverResponse.isSuccessWithData()){
            try {
                // The keys of this object are ordinals written as decimal text, for example "2"
                // for the third ApiMethod constant. Reordering the enum constants changes which
                // key each lookup below reads.
                JSONObject object = (JSONObject) serverResponse.getRawJson().getJSONObject("data");
                // getJSONObject throws JSONException when a sub-result is missing. The catch below
                // then raises WrappedException to the caller.
                JSONObject userPhotoInfoObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_USER_PHOTO.ordinal()));

                UserPhotoInfo userPhotoInfo = UserPhotoInfo.parseUserPhotoInfo(userPhotoInfoObj);
                // This WrappedException is not caught by the JSONException handler, so it reaches
                // the caller with its own message.
                if(userPhotoInfo == null){
                    throw new WrappedException("user.home.getPhotoList fail");
                }
                JSONObject userBasicInfoObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_USER_INFO.ordinal()));

                UserInfo userBasicInfo = UserCenterInfo.parseUserInfo(userBasicInfoObj);
                if(userBasicInfo == null){
                    throw new WrappedException("user.basic.getUserInfo fail");
                }

                JSONObject userLevelInfoObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_USER_LEVEL_INFO.ordinal()));
                // The level, member, play-game, guild, post and voice results are used as parsed,
                // with no null check, so a null from their parser becomes a null field.
                UserLevelInfo userLevelInfo = UserCenterInfo.parseLevelInfo(userLevelInfoObj);

                JSONObject userMemberInfoObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_USER_MEMBER_INFO.ordinal()));
                UserMemberInfo userMemberInfo = UserCenterInfo.parseMemberInfo(userMemberInfoObj);

                JSONObject userPlayGameObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_USER_PLAY_GAME.ordinal()));
                UserPlayGameInfo userPlayGameInfo = UserPlayGameInfo.parseUserPlayGameInfo(userPlayGameObj);

                JSONObject userGuildObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_USER_GUILD.ordinal()));
                UserGuildInfo userGuildInfo = UserGuildInfo.parseUserGuildInfo(userGuildObj);

                JSONObject userPostInfoObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_POST_INFO.ordinal()));
                UserPostInfo userPostInfo = UserPostInfo.parseUserPostInfo(userPostInfoObj);

                JSONObject isFriendObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_IS_FRIEND.ordinal()));
                boolean isFriend = false;
                // The friend sub-result has the shape of a top-level reply, so it is wrapped in
                // its own ServerResponse. If that sub-call failed or had no data, isFriend stays
                // false and the page still loads.
                ServerResponse subResponse = new ServerResponse(isFriendObj.toString());
                if(subResponse.isSuccessWithData()){
                    JSONObject data = new JSONObject(subResponse.getData().toString());
                    isFriend = data.optBoolean("isFriend");
                }

                JSONObject isLikeObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_IS_LIKED.ordinal()));
                boolean isLiked = false;
                // The like flag uses the same fallback: a failed sub-call leaves isLiked false.
                subResponse = new ServerResponse(isLikeObj.toString());
                if(subResponse.isSuccessWithData()){
                    JSONObject data = new JSONObject(subResponse.getData().toString());
                    isLiked = data.optBoolean("isLiked");
                }

                JSONObject userVoiceObj = object.getJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_VOICE_INFO.ordinal()));
                UserVoiceInfo userVoiceInfo = UserVoiceInfo.parseUserVoiceInfo(userVoiceObj);


                OtherHomePageInfo otherHomePageInfo = new OtherHomePageInfo();
                otherHomePageInfo.isLiked = isLiked;
                otherHomePageInfo.isFriend = isFriend;
                // This parse reads no reply info, so the field is set to null explicitly.
                otherHomePageInfo.userReplyInfo = null;
                otherHomePageInfo.userPostInfo = userPostInfo;
                otherHomePageInfo.userGuildInfo = userGuildInfo;
                otherHomePageInfo.userPlayGameInfo = userPlayGameInfo;
                otherHomePageInfo.userMemberInfo = userMemberInfo;
                otherHomePageInfo.userLevelInfo = userLevelInfo;
                otherHomePageInfo.userBasicInfo = userBasicInfo;
                otherHomePageInfo.userPhotoInfo = userPhotoInfo;
                otherHomePageInfo.userVoiceInfo = userVoiceInfo;
                bundle.putParcelable("data",otherHomePageInfo);

            } catch (JSONException e){
                e.printStackTrace();
                // Any missing sub-result or malformed JSON fails the whole page with one generic
                // message.
                throw new WrappedException("operation fail");
            }
        } else{
            // A combined reply without both success and data fails in the same way.
            throw new WrappedException("operation fail");
        }
        return bundle;
    }
}
