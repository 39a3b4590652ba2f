package app.velritia.cn.model.parcel.game.base;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.BaseAdmCreator;

/**
 * An advertising slot of a page: its ids and word.
 */
public class Adm implements Parcelable {

    public static final Parcelable.Creator<Adm> CREATOR = new BaseAdmCreator();

    public int admId;
    public int adpId;
    public String adWord;

    public Adm() {
    }

    public Adm(Parcel in, Object unused) {
        admId = in.readInt();
        adpId = in.readInt();
        adWord = in.readString();
    }

    public static Adm parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Adm item = new Adm();
        item.admId = json.optInt("admId");
        item.adpId = json.optInt("adpId");
        item.adWord = json.optString("adWord");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(admId);
        dest.writeInt(adpId);
        dest.writeString(adWord);
    }
}
