package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GameEvaluationCreator;

/**
 * The editor's evaluation of a game.
 */
public class Evaluation implements Parcelable {

    public static final Parcelable.Creator<Evaluation> CREATOR = new GameEvaluationCreator();

    public String instruction;

    public Evaluation() {
    }

    public Evaluation(Parcel in, Object unused) {
        instruction = in.readString();
    }

    public static Evaluation parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Evaluation item = new Evaluation();
        item.instruction = json.optString("instruction");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instruction);
    }
}
