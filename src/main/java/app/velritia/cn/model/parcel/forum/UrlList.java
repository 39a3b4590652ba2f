package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UrlListCreator;

import org.json.JSONObject;

public class UrlList implements Parcelable {

    public static final Parcelable.Creator<UrlList> CREATOR = new UrlListCreator();

    public String avatar;
    public String mySpace;
    public String thread;

    public UrlList() {
    }

    public UrlList(Parcel in, Object unused) {
        avatar = in.readString();
        mySpace = in.readString();
        thread = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(avatar);
        out.writeString(mySpace);
        out.writeString(thread);
    }

    public static UrlList parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UrlList info = new UrlList();
        info.avatar = json.optString("avatar");
        info.mySpace = json.optString("mySpace");
        info.thread = json.optString("thread");
        return info;
    }
}
