package cn.brivovia.guild.biz.management.speaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.TrumpetSelectListInfoCreator;

/**
 * 喇叭可发送的目标群
 */
public class TrumpetSelectListInfo implements Parcelable {
    public long groupId;
    public String name;
    public String logoUrl;
    public int userCount;
    public int userLimit;
    public boolean hasItemSelected;

    /**
     * Returns null for a null or empty array; non-object entries are skipped.
     */
    public static ArrayList<TrumpetSelectListInfo> parse(JSONArray array) {
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<TrumpetSelectListInfo> infoList = new ArrayList<TrumpetSelectListInfo>();
        for (int i = 0; i < size; i++) {
            TrumpetSelectListInfo info = parseItem(array.optJSONObject(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static TrumpetSelectListInfo parseItem(JSONObject object) {
        if (object == null)
            return null;
        TrumpetSelectListInfo info = new TrumpetSelectListInfo();
        info.groupId = object.optLong("groupId");
        info.name = object.optString("name");
        info.logoUrl = object.optString("logoUrl");
        info.userCount = object.optInt("totalMember");
        info.userLimit = object.optInt("maxMemberLimit");
        info.hasItemSelected = object.optBoolean("hasItemSelected");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.logoUrl);
        dest.writeInt(this.userCount);
        dest.writeInt(this.userLimit);
        dest.writeByte((byte) (this.hasItemSelected ? 1 : 0));
    }

    public TrumpetSelectListInfo() {
    }

    public TrumpetSelectListInfo(Parcel in, TrumpetSelectListInfoCreator creator) {
        this.groupId = in.readLong();
        this.name = in.readString();
        this.logoUrl = in.readString();
        this.userCount = in.readInt();
        this.userLimit = in.readInt();
        this.hasItemSelected = in.readByte() != 0;
    }

    public static final Creator<TrumpetSelectListInfo> CREATOR = new TrumpetSelectListInfoCreator();
}
