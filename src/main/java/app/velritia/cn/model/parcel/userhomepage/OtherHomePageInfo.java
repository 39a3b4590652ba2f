package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;


import app.velritia.cn.model.parcel.usercenter.UserInfo;
import app.velritia.cn.model.parcel.usercenter.UserLevelInfo;
import app.velritia.cn.model.parcel.usercenter.UserMemberInfo;

import unnamed.OtherHomePageInfoCreator;

import org.json.JSONObject;

public class OtherHomePageInfo implements Parcelable {

    public static final Parcelable.Creator<OtherHomePageInfo> CREATOR = new OtherHomePageInfoCreator();

    public UserInfo userBasicInfo;
    public UserLevelInfo userLevelInfo;
    public UserMemberInfo userMemberInfo;
    public UserPhotoInfo userPhotoInfo;
    public UserPlayGameInfo userPlayGameInfo;
    public UserGuildInfo userGuildInfo;
    public UserPostInfo userPostInfo;
    public UserPostReplyInfo userReplyInfo;
    public UserVoiceInfo userVoiceInfo;
    public boolean isFriend;
    public boolean isLiked;

    public OtherHomePageInfo() {
    }

    public OtherHomePageInfo(Parcel in, Object unused) {
        userBasicInfo = in.readParcelable(UserInfo.class.getClassLoader());
        userLevelInfo = in.readParcelable(UserLevelInfo.class.getClassLoader());
        userMemberInfo = in.readParcelable(UserMemberInfo.class.getClassLoader());
        userPhotoInfo = in.readParcelable(UserPhotoInfo.class.getClassLoader());
        userPlayGameInfo = in.readParcelable(UserPlayGameInfo.class.getClassLoader());
        userGuildInfo = in.readParcelable(UserGuildInfo.class.getClassLoader());
        userPostInfo = in.readParcelable(UserPostInfo.class.getClassLoader());
        userReplyInfo = in.readParcelable(UserPostReplyInfo.class.getClassLoader());
        userVoiceInfo = in.readParcelable(UserVoiceInfo.class.getClassLoader());
        isFriend = in.readByte() != 0;
        isLiked = in.readByte() != 0;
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
        out.writeParcelable(userPlayGameInfo, flags);
        out.writeParcelable(userGuildInfo, flags);
        out.writeParcelable(userPostInfo, flags);
        out.writeParcelable(userReplyInfo, flags);
        out.writeParcelable(userVoiceInfo, flags);
        out.writeByte((byte) (isFriend ? 1 : 0));
        out.writeByte((byte) (isLiked ? 1 : 0));
    }
}
