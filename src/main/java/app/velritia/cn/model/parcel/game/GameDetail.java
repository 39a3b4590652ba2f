package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.GameDetailInfoCreator;

/**
 * The combined reply of a game's detail page (base data, forum, status, board, references),
 * kept as the JSON of its data.
 */
public class GameDetail implements Parcelable {

    public static final Parcelable.Creator<GameDetail> CREATOR = new GameDetailInfoCreator();

    public String data;

    public GameDetail() {
    }

    public GameDetail(Parcel in, Object unused) {
        data = in.readString();
    }

    public static GameDetail parse(JSONObject json) {
        GameDetail item = new GameDetail();
        item.data = json.toString();
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }
}
