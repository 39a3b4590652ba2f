package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ForumInfoCreator;

import org.json.JSONObject;

public class ForumInfo implements Parcelable {

    public static final Parcelable.Creator<ForumInfo> CREATOR = new ForumInfoCreator();

    public String name;
    public String logoUrl;
    public String groupTitle;

    public ForumInfo() {
    }

    public ForumInfo(Parcel in) {
        name = in.readString();
        logoUrl = in.readString();
        groupTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(logoUrl);
        out.writeString(groupTitle);
    }

    public static ForumInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForumInfo info = new ForumInfo();
        info.name = json.optString("name");
        info.logoUrl = json.optString("logoUrl");
        info.groupTitle = json.optString("groupTitle");
        return info;
    }
}
