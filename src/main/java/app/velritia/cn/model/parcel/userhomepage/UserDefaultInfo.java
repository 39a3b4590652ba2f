package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserDefaultInfoCreator;

import org.json.JSONObject;

public class UserDefaultInfo implements Parcelable {

    public static final Parcelable.Creator<UserDefaultInfo> CREATOR = new UserDefaultInfoCreator();

    public String voice;
    public String sign;

    public UserDefaultInfo() {
    }

    public UserDefaultInfo(Parcel in, Object unused) {
        voice = in.readString();
        sign = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(voice);
        out.writeString(sign);
    }

    public static UserDefaultInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserDefaultInfo info = new UserDefaultInfo();
        info.voice = json.optString("voice");
        info.sign = json.optString("sign");
        return info;
    }
}
