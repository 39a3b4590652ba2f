package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GameBaseCreator;

/**
 * The basic facts of a game: ids, name, category, icon and flags.
 */
public class Base implements Parcelable {

    public static final Parcelable.Creator<Base> CREATOR = new GameBaseCreator();

    public int gameId;
    public int gameOldId;
    public String name;
    public String category;
    public String iconUrl;
    public boolean isSimple;
    public boolean isFollowEnable;
    public String serverUrl;

    public Base() {
    }

    public Base(Parcel in, Object unused) {
        gameId = in.readInt();
        gameOldId = in.readInt();
        name = in.readString();
        category = in.readString();
        iconUrl = in.readString();
        isSimple = in.readInt() != 0;
        isFollowEnable = in.readInt() != 0;
        serverUrl = in.readString();
    }

    public static Base parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Base item = new Base();
        item.gameId = json.optInt("gameId");
        item.gameOldId = json.optInt("gameOldId");
        item.name = json.optString("name");
        item.category = json.optString("category");
        item.iconUrl = json.optString("iconUrl");
        item.isSimple = json.optBoolean("isSimple");
        item.isFollowEnable = json.optBoolean("isFollowEnable");
        item.serverUrl = json.optString("serverUrl");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeInt(gameOldId);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(iconUrl);
        dest.writeInt(isSimple ? 1 : 0);
        dest.writeInt(isFollowEnable ? 1 : 0);
        dest.writeString(serverUrl);
    }
}
