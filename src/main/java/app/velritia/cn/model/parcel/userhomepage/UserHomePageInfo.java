package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;
import app.velritia.cn.model.parcel.usercenter.UserInfo;
import app.velritia.cn.model.parcel.usercenter.UserLevelInfo;
import app.velritia.cn.model.parcel.usercenter.UserMemberInfo;

import unnamed.CombineRequestFactory;

import unnamed.UserHomePageInfoCreator;

import org.json.JSONObject;

public class UserHomePageInfo implements Parcelable {

    public static final Parcelable.Creator<UserHomePageInfo> CREATOR = new UserHomePageInfoCreator();

    public UserInfo userBasicInfo;
    public UserLevelInfo userLevelInfo;
    public UserMemberInfo userMemberInfo;
    public UserPhotoInfo userPhotoInfo;
    public UserGuestInfo userGuestInfo;
    public UserPlayGameInfo userPlayGameInfo;
    public UserGuildInfo userGuildInfo;
    public UserVoiceInfo userVoiceInfo;
    public UserPostInfo userPostInfo;
    public UserDefaultInfo userDefaultInfo;
    public UserHomeConfigInfo userHomeConfigInfo;

    public UserHomePageInfo() {
    }

    public UserHomePageInfo(Parcel in, Object unused) {
        userBasicInfo = in.readParcelable(UserInfo.class.getClassLoader());
        userLevelInfo = in.readParcelable(UserLevelInfo.class.getClassLoader());
        userMemberInfo = in.readParcelable(UserMemberInfo.class.getClassLoader());
        userPhotoInfo = in.readParcelable(UserPhotoInfo.class.getClassLoader());
        userGuestInfo = in.readParcelable(UserGuestInfo.class.getClassLoader());
        userPlayGameInfo = in.readParcelable(UserPlayGameInfo.class.getClassLoader());
        userGuildInfo = in.readParcelable(UserGuildInfo.class.getClassLoader());
        userVoiceInfo = in.readParcelable(UserVoiceInfo.class.getClassLoader());
        userPostInfo = in.readParcelable(UserPostInfo.class.getClassLoader());
        userDefaultInfo = in.readParcelable(UserDefaultInfo.class.getClassLoader());
        userHomeConfigInfo = in.readParcelable(UserHomeConfigInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(userBasicInfo, flags);
        out.writeParcelable(userLevelInfo, flags);
        out.writeParcelable(userMemberInfo, flags);
        out.writeParcelable(userPhotoInfo, flags);
        out.writeParcelable(userGuestInfo, flags);
        out.writeParcelable(userPlayGameInfo, flags);
        out.writeParcelable(userGuildInfo, flags);
        out.writeParcelable(userVoiceInfo, flags);
        out.writeParcelable(userPostInfo, flags);
        out.writeParcelable(userDefaultInfo, flags);
        out.writeParcelable(userHomeConfigInfo, flags);
    }

    /**
     * json holds one result per combine alias, as buildFullHomeRequests asks for them.
     */
    public static UserHomePageInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserHomePageInfo info = new UserHomePageInfo();
        info.userBasicInfo = UserCenterInfo.parseUserInfo(result(json, CombineRequestFactory.ApiMethod.GET_USER_INFO));
        info.userLevelInfo = UserCenterInfo.parseLevelInfo(result(json, CombineRequestFactory.ApiMethod.GET_USER_LEVEL_INFO));
        info.userMemberInfo = UserCenterInfo.parseMemberInfo(result(json, CombineRequestFactory.ApiMethod.GET_USER_MEMBER_INFO));
        info.userPhotoInfo = UserPhotoInfo.parseUserPhotoInfo(result(json, CombineRequestFactory.ApiMethod.GET_USER_PHOTO));
        info.userGuestInfo = UserGuestInfo.parse(UserCenterInfo.dataOf(json, CombineRequestFactory.ApiMethod.GET_USER_GUEST));
        info.userPlayGameInfo = UserPlayGameInfo.parseUserPlayGameInfo(result(json, CombineRequestFactory.ApiMethod.GET_USER_PLAY_GAME));
        info.userGuildInfo = UserGuildInfo.parseUserGuildInfo(result(json, CombineRequestFactory.ApiMethod.GET_USER_GUILD));
        info.userVoiceInfo = UserVoiceInfo.parseUserVoiceInfo(result(json, CombineRequestFactory.ApiMethod.GET_VOICE_INFO));
        info.userPostInfo = UserPostInfo.parseUserPostInfo(result(json, CombineRequestFactory.ApiMethod.GET_POST_INFO));
        info.userDefaultInfo = UserDefaultInfo.parse(UserCenterInfo.dataOf(json, CombineRequestFactory.ApiMethod.GET_DEFAULT_INFO));
        info.userHomeConfigInfo = UserHomeConfigInfo.parse(UserCenterInfo.dataOf(json, CombineRequestFactory.ApiMethod.GET_IS_HOME_VISIBLE));
        return info;
    }

    private static JSONObject result(JSONObject json, CombineRequestFactory.ApiMethod method) {
        return json.optJSONObject(String.valueOf(method.ordinal()));
    }
}
