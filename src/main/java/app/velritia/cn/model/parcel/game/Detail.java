package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GameDetailCreator;

/**
 * The description of a game.
 */
public class Detail implements Parcelable {

    public static final Parcelable.Creator<Detail> CREATOR = new GameDetailCreator();

    public String description;

    public Detail() {
    }

    public Detail(Parcel in, Object unused) {
        description = in.readString();
    }

    public static Detail parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Detail item = new Detail();
        item.description = json.optString("description");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
    }
}
