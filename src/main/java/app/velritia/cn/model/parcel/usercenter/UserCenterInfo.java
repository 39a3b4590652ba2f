package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CombineRequestFactory;

import org.json.JSONObject;

public class UserCenterInfo implements Parcelable {

    public static final Parcelable.Creator<UserCenterInfo> CREATOR = new Parcelable.Creator<UserCenterInfo>() {
        @Override
        public UserCenterInfo createFromParcel(Parcel in) {
            return new UserCenterInfo(in);
        }

        @Override
        public UserCenterInfo[] newArray(int size) {
            return new UserCenterInfo[size];
        }
    };

    public UserInfo userInfo;
    public UserLevelInfo userLevelInfo;
    public UserMemberInfo userMemberInfo;
    public UserCoinInfo userCoinInfo;
    public UserUPointInfo userUPointInfo;
    public UserCheckInfo userCheckInfo;
    public UserTaskInfo userTaskInfo;
    public UserPrivilegeInfo userPrivilegeInfo;

    public UserCenterInfo() {
    }

    public UserCenterInfo(Parcel in) {
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        userLevelInfo = in.readParcelable(UserLevelInfo.class.getClassLoader());
        userMemberInfo = in.readParcelable(UserMemberInfo.class.getClassLoader());
        userCoinInfo = in.readParcelable(UserCoinInfo.class.getClassLoader());
        userUPointInfo = in.readParcelable(UserUPointInfo.class.getClassLoader());
        userCheckInfo = in.readParcelable(UserCheckInfo.class.getClassLoader());
        userTaskInfo = in.readParcelable(UserTaskInfo.class.getClassLoader());
        userPrivilegeInfo = in.readParcelable(UserPrivilegeInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(userInfo, flags);
        out.writeParcelable(userLevelInfo, flags);
        out.writeParcelable(userMemberInfo, flags);
        out.writeParcelable(userCoinInfo, flags);
        out.writeParcelable(userUPointInfo, flags);
        out.writeParcelable(userCheckInfo, flags);
        out.writeParcelable(userTaskInfo, flags);
        out.writeParcelable(userPrivilegeInfo, flags);
    }

    /**
     * json holds one result per combine alias (the ApiMethod ordinal); a failed or absent one
     * leaves its part null.
     */
    public static UserCenterInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserCenterInfo info = new UserCenterInfo();
        info.userInfo = parseUserInfo(json.optJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_USER_INFO.ordinal())));
        info.userLevelInfo = parseLevelInfo(json.optJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_USER_LEVEL_INFO.ordinal())));
        info.userMemberInfo = parseMemberInfo(json.optJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.GET_USER_MEMBER_INFO.ordinal())));
        info.userCoinInfo = UserCoinInfo.parse(dataOf(json, CombineRequestFactory.ApiMethod.GET_USER_COIN_INFO));
        info.userUPointInfo = UserUPointInfo.parse(dataOf(json, CombineRequestFactory.ApiMethod.GET_USER_UPOINT_INFO));
        info.userCheckInfo = UserCheckInfo.parse(dataOf(json, CombineRequestFactory.ApiMethod.GET_USER_CHECK_STATUS));
        info.userTaskInfo = UserTaskInfo.parse(dataOf(json, CombineRequestFactory.ApiMethod.GET_USER_TASK_INFO));
        info.userPrivilegeInfo = UserPrivilegeInfo.parse(dataOf(json, CombineRequestFactory.ApiMethod.GET_USER_PRIVILEGE_INFO));
        return info;
    }

    /**
     * The data of one combine result, or null when that call gave none or was not made.
     */
    public static JSONObject dataOf(JSONObject json, CombineRequestFactory.ApiMethod method) {
        JSONObject result = json.optJSONObject(String.valueOf(method.ordinal()));
        return result == null ? null : result.optJSONObject("data");
    }

    public static UserInfo parseUserInfo(JSONObject result) {
        JSONObject data = result == null ? null : result.optJSONObject("data");
        return data == null ? null : UserInfo.parse(data.optJSONObject("basic"));
    }

    public static UserLevelInfo parseLevelInfo(JSONObject result) {
        return UserLevelInfo.parse(result == null ? null : result.optJSONObject("data"));
    }

    public static UserMemberInfo parseMemberInfo(JSONObject result) {
        return UserMemberInfo.parse(result == null ? null : result.optJSONObject("data"));
    }
}
