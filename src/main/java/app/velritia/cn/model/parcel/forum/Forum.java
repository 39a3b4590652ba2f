package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ForumCreator;

import org.json.JSONObject;

public class Forum implements Parcelable {

    public static final Parcelable.Creator<Forum> CREATOR = new ForumCreator();

    public int fid;
    public String forumName;
    public int gameId;
    public String icon;

    public Forum() {
    }

    public Forum(Parcel in) {
        fid = in.readInt();
        forumName = in.readString();
        gameId = in.readInt();
        icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(fid);
        out.writeString(forumName);
        out.writeInt(gameId);
        out.writeString(icon);
    }

    public static Forum parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Forum info = new Forum();
        info.fid = json.optInt("fid");
        info.forumName = json.optString("forumName");
        info.gameId = json.optInt("gameId");
        info.icon = json.optString("icon");
        return info;
    }
}
