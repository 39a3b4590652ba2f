package cn.brivovia.guild.biz.home.modle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SpokeCreator;

/**
 * 公会代言人
 */
public class Spoke implements Parcelable {
    public int ucid;
    public String userName;
    public String logoUrl;

    /**
     * Returns null for a null or empty array; non-object entries are skipped.
     */
    public static ArrayList<Spoke> parse(JSONArray array) {
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<Spoke> infoList = new ArrayList<Spoke>();
        for (int i = 0; i < size; i++) {
            Spoke info = parseItem(array.optJSONObject(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static Spoke parseItem(JSONObject object) {
        if (object == null)
            return null;
        Spoke info = new Spoke();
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

    public Spoke() {
    }

    public Spoke(Parcel in, SpokeCreator creator) {
        this.ucid = in.readInt();
        this.userName = in.readString();
        this.logoUrl = in.readString();
    }

    public static final Creator<Spoke> CREATOR = new SpokeCreator();
}
