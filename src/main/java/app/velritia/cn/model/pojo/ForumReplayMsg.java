package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.ForumReplayMsgCreator;

/**
 * A reply to the user in the forum, as a notice.
 */
public class ForumReplayMsg implements Parcelable {

    public static final Parcelable.Creator<ForumReplayMsg> CREATOR = new ForumReplayMsgCreator();

    public String title;
    public String summary;
    public String targetLocation;

    public ForumReplayMsg() {
    }

    public ForumReplayMsg(Parcel in) {
        title = in.readString();
        summary = in.readString();
        targetLocation = in.readString();
    }

    public static ForumReplayMsg parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForumReplayMsg item = new ForumReplayMsg();
        item.title = json.optString("title");
        item.summary = json.optString("summary");
        item.targetLocation = json.optString("targetLocation");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(targetLocation);
    }
}
