package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserPostInfoCreator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPostInfo implements Parcelable {

    public static final Parcelable.Creator<UserPostInfo> CREATOR = new UserPostInfoCreator();

    public boolean isClosed;
    public String title;

    public UserPostInfo() {
    }

    public UserPostInfo(Parcel in, Object unused) {
        isClosed = in.readByte() != 0;
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isClosed ? 1 : 0));
        out.writeString(title);
    }

    /**
     * result is the getTopicsByUser result: the title is that of the newest thread.
     */
    public static UserPostInfo parseUserPostInfo(JSONObject result) {
        JSONObject data = result == null ? null : result.optJSONObject("data");
        if (data == null) {
            return null;
        }
        UserPostInfo info = new UserPostInfo();
        info.isClosed = data.optBoolean("isClosed");
        JSONArray list = data.optJSONArray("list");
        JSONObject first = list == null ? null : list.optJSONObject(0);
        info.title = first == null ? "" : first.optString("title");
        return info;
    }
}
