package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GameEventCreator;

/**
 * A game's coming event: its name, kind and start time.
 */
public class Event implements Parcelable {

    public static final Parcelable.Creator<Event> CREATOR = new GameEventCreator();

    public String name;
    public String type;
    public String startTime;

    public Event() {
    }

    public Event(Parcel in, Object unused) {
        name = in.readString();
        type = in.readString();
        startTime = in.readString();
    }

    public static Event parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Event item = new Event();
        item.name = json.optString("name");
        item.type = json.optString("type");
        item.startTime = json.optString("startTime");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(startTime);
    }
}
