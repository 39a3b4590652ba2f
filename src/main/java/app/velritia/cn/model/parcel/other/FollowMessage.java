package app.velritia.cn.model.parcel.other;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * A message about a followed game.
 */
public class FollowMessage implements Parcelable {

    public static final Parcelable.Creator<FollowMessage> CREATOR = new Parcelable.Creator<FollowMessage>() {
        @Override
        public FollowMessage createFromParcel(Parcel in) {
            return new FollowMessage(in, null);
        }

        @Override
        public FollowMessage[] newArray(int size) {
            return new FollowMessage[size];
        }
    };

    public int gameId;
    public int typeId;
    public String title;
    public String summary;
    public String targetLocation;
    public String displayTime;

    public FollowMessage() {
    }

    public FollowMessage(Parcel in, Object unused) {
        gameId = in.readInt();
        typeId = in.readInt();
        title = in.readString();
        summary = in.readString();
        targetLocation = in.readString();
        displayTime = in.readString();
    }

    public static FollowMessage parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FollowMessage item = new FollowMessage();
        item.gameId = json.optInt("gameId");
        item.typeId = json.optInt("typeId");
        item.title = json.optString("title");
        item.summary = json.optString("summary");
        item.targetLocation = json.optString("targetLocation");
        item.displayTime = json.optString("displayTime");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeInt(typeId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(targetLocation);
        dest.writeString(displayTime);
    }
}
