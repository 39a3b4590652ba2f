package app.velritia.cn.model.parcel.other;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * A notice from the notice list: its id, kind, text, link and the times it may be shown.
 */
public class NotificationResult implements Parcelable {

    public static final Parcelable.Creator<NotificationResult> CREATOR = new Parcelable.Creator<NotificationResult>() {
        @Override
        public NotificationResult createFromParcel(Parcel in) {
            return new NotificationResult(in, null);
        }

        @Override
        public NotificationResult[] newArray(int size) {
            return new NotificationResult[size];
        }
    };

    public int msgId;
    public int typeId;
    public String title;
    public String summary;
    public long displayTime;
    public String targetLocation;
    public long validStartTime;
    public long validEndTime;
    public String showStartTime;
    public String showEndTime;

    public NotificationResult() {
    }

    public NotificationResult(Parcel in, Object unused) {
        msgId = in.readInt();
        typeId = in.readInt();
        title = in.readString();
        summary = in.readString();
        displayTime = in.readLong();
        targetLocation = in.readString();
        validStartTime = in.readLong();
        validEndTime = in.readLong();
        showStartTime = in.readString();
        showEndTime = in.readString();
    }

    public static NotificationResult parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        NotificationResult item = new NotificationResult();
        item.msgId = json.optInt("msgId");
        item.typeId = json.optInt("typeId");
        item.title = json.optString("title");
        item.summary = json.optString("summary");
        item.displayTime = json.optLong("displayTime");
        item.targetLocation = json.optString("targetLocation");
        item.validStartTime = json.optLong("validStartTime");
        item.validEndTime = json.optLong("validEndTime");
        item.showStartTime = json.optString("showStartTime");
        item.showEndTime = json.optString("showEndTime");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgId);
        dest.writeInt(typeId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeLong(displayTime);
        dest.writeString(targetLocation);
        dest.writeLong(validStartTime);
        dest.writeLong(validEndTime);
        dest.writeString(showStartTime);
        dest.writeString(showEndTime);
    }
}
