package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserUPointInfoCreator;

import org.json.JSONObject;

public class UserUPointInfo implements Parcelable {

    public static final Parcelable.Creator<UserUPointInfo> CREATOR = new UserUPointInfoCreator();

    public String uPoint;

    public UserUPointInfo() {
    }

    public UserUPointInfo(Parcel in, Object unused) {
        uPoint = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uPoint);
    }

    public static UserUPointInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserUPointInfo info = new UserUPointInfo();
        info.uPoint = json.optString("uPoint");
        return info;
    }
}
