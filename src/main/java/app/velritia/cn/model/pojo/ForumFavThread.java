package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.ForumFavThreadCreator;

/**
 * The favourite state of a thread after (un)marking it.
 */
public class ForumFavThread implements Parcelable {

    public static final Parcelable.Creator<ForumFavThread> CREATOR = new ForumFavThreadCreator();

    public int isMark;
    public String message;

    public ForumFavThread() {
    }

    public ForumFavThread(Parcel in) {
        isMark = in.readInt();
        message = in.readString();
    }

    public static ForumFavThread parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForumFavThread item = new ForumFavThread();
        item.isMark = json.optInt("isMark");
        item.message = json.optString("message");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isMark);
        dest.writeString(message);
    }
}
