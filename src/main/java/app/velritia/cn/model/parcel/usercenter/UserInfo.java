package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserInfo implements Parcelable {

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String userName;
    public String customAvatar;
    public String sign;
    public int gender;
    public String birthday;
    public String province;
    public String city;
    public int provinceId;
    public int cityId;
    public boolean isSignClosed;

    public UserInfo() {
    }

    public UserInfo(Parcel in) {
        userName = in.readString();
        customAvatar = in.readString();
        sign = in.readString();
        gender = in.readInt();
        birthday = in.readString();
        province = in.readString();
        city = in.readString();
        provinceId = in.readInt();
        cityId = in.readInt();
        isSignClosed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userName);
        out.writeString(customAvatar);
        out.writeString(sign);
        out.writeInt(gender);
        out.writeString(birthday);
        out.writeString(province);
        out.writeString(city);
        out.writeInt(provinceId);
        out.writeInt(cityId);
        out.writeByte((byte) (isSignClosed ? 1 : 0));
    }

    public static UserInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.userName = json.optString("userName");
        info.customAvatar = json.optString("customAvatar");
        info.sign = json.optString("sign");
        info.gender = json.optInt("gender");
        info.birthday = json.optString("birthday");
        info.province = json.optString("province");
        info.city = json.optString("city");
        info.provinceId = json.optInt("provinceId");
        info.cityId = json.optInt("cityId");
        info.isSignClosed = json.optBoolean("isSignClosed");
        return info;
    }

    public String getUserAvatarUrl() {
        return customAvatar;
    }
}
