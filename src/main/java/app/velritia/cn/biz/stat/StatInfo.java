package app.velritia.cn.biz.stat;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.StatInfoCreator;

import org.json.JSONObject;

public class StatInfo implements Parcelable, Cloneable {

    public static final Parcelable.Creator<StatInfo> CREATOR = new StatInfoCreator();

    public String action;
    public String a1;
    public String a2;
    public String a3;

    public StatInfo() {
    }

    public StatInfo(Parcel in, Object unused) {
        action = in.readString();
        a1 = in.readString();
        a2 = in.readString();
        a3 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(action);
        out.writeString(a1);
        out.writeString(a2);
        out.writeString(a3);
    }

    public static StatInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        StatInfo info = new StatInfo();
        info.action = json.optString("action");
        info.a1 = json.optString("a1");
        info.a2 = json.optString("a2");
        info.a3 = json.optString("a3");
        return info;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
