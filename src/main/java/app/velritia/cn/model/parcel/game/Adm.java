package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GameAdmCreator;

/**
 * The advertising word of a game.
 */
public class Adm implements Parcelable {

    public static final Parcelable.Creator<Adm> CREATOR = new GameAdmCreator();

    public String adWord;

    public Adm() {
    }

    public Adm(Parcel in, Object unused) {
        adWord = in.readString();
    }

    public static Adm parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Adm item = new Adm();
        item.adWord = json.optString("adWord");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adWord);
    }
}
