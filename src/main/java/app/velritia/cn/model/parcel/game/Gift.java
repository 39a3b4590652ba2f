package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GiftCreator;

/**
 * Whether a game has gifts or activation codes.
 */
public class Gift implements Parcelable {

    public static final Parcelable.Creator<Gift> CREATOR = new GiftCreator();

    public boolean hasGift;
    public boolean hasActivationCode;

    public Gift() {
    }

    public Gift(Parcel in, Object unused) {
        hasGift = in.readInt() != 0;
        hasActivationCode = in.readInt() != 0;
    }

    public static Gift parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Gift item = new Gift();
        item.hasGift = json.optBoolean("hasGift");
        item.hasActivationCode = json.optBoolean("hasActivationCode");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hasGift ? 1 : 0);
        dest.writeInt(hasActivationCode ? 1 : 0);
    }
}
