package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GamePkgDetailCreator;

/**
 * The versions a game package applies to.
 */
public class PkgDetail implements Parcelable {

    public static final Parcelable.Creator<PkgDetail> CREATOR = new GamePkgDetailCreator();

    public String lowVer;
    public String highVer;
    public String targetVer;

    public PkgDetail() {
    }

    public PkgDetail(Parcel in, Object unused) {
        lowVer = in.readString();
        highVer = in.readString();
        targetVer = in.readString();
    }

    public static PkgDetail parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PkgDetail item = new PkgDetail();
        item.lowVer = json.optString("lowVer");
        item.highVer = json.optString("highVer");
        item.targetVer = json.optString("targetVer");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lowVer);
        dest.writeString(highVer);
        dest.writeString(targetVer);
    }
}
