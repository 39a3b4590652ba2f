package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GameRankCreator;

/**
 * A game's popularity: hot value, trend and downloads.
 */
public class Rank implements Parcelable {

    public static final Parcelable.Creator<Rank> CREATOR = new GameRankCreator();

    public int hotValue;
    public int trend;
    public int downloadWeek;
    public int downloadMonth;

    public Rank() {
    }

    public Rank(Parcel in, Object unused) {
        hotValue = in.readInt();
        trend = in.readInt();
        downloadWeek = in.readInt();
        downloadMonth = in.readInt();
    }

    public static Rank parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Rank item = new Rank();
        item.hotValue = json.optInt("hotValue");
        item.trend = json.optInt("trend");
        item.downloadWeek = json.optInt("downloadWeek");
        item.downloadMonth = json.optInt("downloadMonth");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hotValue);
        dest.writeInt(trend);
        dest.writeInt(downloadWeek);
        dest.writeInt(downloadMonth);
    }
}
