package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserHomeConfigInfoCreator;

import org.json.JSONObject;

public class UserHomeConfigInfo implements Parcelable {

    public static final Parcelable.Creator<UserHomeConfigInfo> CREATOR = new UserHomeConfigInfoCreator();

    public boolean isHomeVisible;

    public UserHomeConfigInfo() {
    }

    public UserHomeConfigInfo(Parcel in, Object unused) {
        isHomeVisible = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isHomeVisible ? 1 : 0));
    }

    public static UserHomeConfigInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserHomeConfigInfo info = new UserHomeConfigInfo();
        info.isHomeVisible = json.optBoolean("isHomeVisible");
        return info;
    }
}
