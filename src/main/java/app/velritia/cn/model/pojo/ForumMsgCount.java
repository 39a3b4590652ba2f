package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.ForumMsgCountCreator;

/**
 * The number of unread forum messages.
 */
public class ForumMsgCount implements Parcelable {

    public static final Parcelable.Creator<ForumMsgCount> CREATOR = new ForumMsgCountCreator();

    public int count;

    public ForumMsgCount() {
    }

    public ForumMsgCount(Parcel in) {
        count = in.readInt();
    }

    public static ForumMsgCount parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForumMsgCount item = new ForumMsgCount();
        item.count = json.optInt("count");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
    }
}
