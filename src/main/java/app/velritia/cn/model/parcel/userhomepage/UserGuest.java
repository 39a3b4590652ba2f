package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserGuestCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGuest implements Parcelable {

    public static final Parcelable.Creator<UserGuest> CREATOR = new UserGuestCreator();

    public String ucid;
    public String userName;
    public String customAvatar;
    public int visitTime;
    public boolean isLike;

    public UserGuest() {
    }

    public UserGuest(Parcel in, Object unused) {
        ucid = in.readString();
        userName = in.readString();
        customAvatar = in.readString();
        visitTime = in.readInt();
        isLike = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ucid);
        out.writeString(userName);
        out.writeString(customAvatar);
        out.writeInt(visitTime);
        out.writeByte((byte) (isLike ? 1 : 0));
    }

    public static UserGuest parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserGuest info = new UserGuest();
        info.ucid = json.optString("ucid");
        info.userName = json.optString("userName");
        info.customAvatar = json.optString("customAvatar");
        info.visitTime = json.optInt("visitTime");
        info.isLike = json.optBoolean("isLike");
        return info;
    }

    public static ArrayList<UserGuest> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<UserGuest> list = new ArrayList<UserGuest>();
        for (int i = 0; i < array.length(); i++) {
            UserGuest item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
