package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserPlayGameInfoCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPlayGameInfo implements Parcelable {

    public static final Parcelable.Creator<UserPlayGameInfo> CREATOR = new UserPlayGameInfoCreator();

    public boolean isClosed;
    public ArrayList<UserPlayGame> userPlayGameList;

    public UserPlayGameInfo() {
    }

    public UserPlayGameInfo(Parcel in, Object unused) {
        isClosed = in.readByte() != 0;
        userPlayGameList = in.createTypedArrayList(UserPlayGame.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isClosed ? 1 : 0));
        out.writeTypedList(userPlayGameList);
    }

    public static UserPlayGameInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserPlayGameInfo info = new UserPlayGameInfo();
        info.isClosed = json.optBoolean("isClosed");
        info.userPlayGameList = UserPlayGame.parse(json.optJSONArray("list"));
        return info;
    }

    public static UserPlayGameInfo parseUserPlayGameInfo(JSONObject result) {
        JSONObject data = result == null ? null : result.optJSONObject("data");
        return parse(data);
    }
}
