package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserGuestInfoCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGuestInfo implements Parcelable {

    public static final Parcelable.Creator<UserGuestInfo> CREATOR = new UserGuestInfoCreator();

    public ArrayList<UserGuest> userGuestsList;

    public UserGuestInfo() {
    }

    public UserGuestInfo(Parcel in, Object unused) {
        userGuestsList = in.createTypedArrayList(UserGuest.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(userGuestsList);
    }

    public static UserGuestInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserGuestInfo info = new UserGuestInfo();
        info.userGuestsList = UserGuest.parse(json.optJSONArray("list"));
        return info;
    }
}
