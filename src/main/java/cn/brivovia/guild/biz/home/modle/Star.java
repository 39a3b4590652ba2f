package cn.brivovia.guild.biz.home.modle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StarCreator;

/**
 * 公会明星成员
 */
public class Star implements Parcelable {
    public int ucid;
    public String userName;
    public String logoUrl;

    /**
     * Returns null for a null or empty array; non-object entries are skipped.
     */
    public static ArrayList<Star> parse(JSONArray array) {
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<Star> infoList = new ArrayList<Star>();
        for (int i = 0; i < size; i++) {
            Star info = parseItem(array.optJSONObject(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static Star parseItem(JSONObject object) {
        if (object == null)
            return null;
        Star info = new Star();
        info.ucid = object.optInt("ucid");
        info.userName = object.optString("userName");
        info.logoUrl = object.optString("logoUrl");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ucid);
        dest.writeString(this.userName);
        dest.writeString(this.logoUrl);
    }

    public Star() {
    }

    public Star(Parcel in, StarCreator creator) {
        this.ucid = in.readInt();
        this.userName = in.readString();
        this.logoUrl = in.readString();
    }

    public static final Creator<Star> CREATOR = new StarCreator();
}
