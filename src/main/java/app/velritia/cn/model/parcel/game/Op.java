package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GameOpCreator;

/**
 * A game's operation state: ad and gift flags, and its status text.
 */
public class Op implements Parcelable {

    public static final Parcelable.Creator<Op> CREATOR = new GameOpCreator();

    public int ad;
    public int ka;
    public String status;

    public Op() {
    }

    public Op(Parcel in, Object unused) {
        ad = in.readInt();
        ka = in.readInt();
        status = in.readString();
    }

    public static Op parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Op item = new Op();
        item.ad = json.optInt("ad");
        item.ka = json.optInt("ka");
        item.status = json.optString("status");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ad);
        dest.writeInt(ka);
        dest.writeString(status);
    }
}
