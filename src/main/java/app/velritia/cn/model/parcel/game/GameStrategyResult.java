package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.GameStrategyResultCreator;

/**
 * The strategy articles of a game, as the JSON of the reply's data.
 */
public class GameStrategyResult implements Parcelable {

    public static final Parcelable.Creator<GameStrategyResult> CREATOR = new GameStrategyResultCreator();

    public String data;

    public GameStrategyResult() {
    }

    public GameStrategyResult(Parcel in, Object unused) {
        data = in.readString();
    }

    public static GameStrategyResult parse(JSONObject json) {
        GameStrategyResult item = new GameStrategyResult();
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
