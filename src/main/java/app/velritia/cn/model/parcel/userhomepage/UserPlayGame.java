package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserPlayGameCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPlayGame implements Parcelable {

    public static final Parcelable.Creator<UserPlayGame> CREATOR = new UserPlayGameCreator();

    public int gameId;
    public String shortName;
    public String iconUrl;
    public boolean isVisible;

    public UserPlayGame() {
    }

    public UserPlayGame(Parcel in, Object unused) {
        gameId = in.readInt();
        shortName = in.readString();
        iconUrl = in.readString();
        isVisible = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(gameId);
        out.writeString(shortName);
        out.writeString(iconUrl);
        out.writeByte((byte) (isVisible ? 1 : 0));
    }

    public static UserPlayGame parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserPlayGame info = new UserPlayGame();
        info.gameId = json.optInt("gameId");
        info.shortName = json.optString("shortName");
        info.iconUrl = json.optString("iconUrl");
        info.isVisible = json.optBoolean("isVisible");
        return info;
    }

    public static ArrayList<UserPlayGame> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<UserPlayGame> list = new ArrayList<UserPlayGame>();
        for (int i = 0; i < array.length(); i++) {
            UserPlayGame item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
