package cn.brivovia.guild.biz.management.armygroup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.GuildGroupInfoCreator;

/**
 * 公会下的群组（兵团）
 */
public class GuildGroupInfo implements Parcelable {
    public int groupId;
    public int type;
    public String name;
    public String logoUrl;
    public String ownerName;
    public long gameId;
    public String gameName;
    public int totalMember;
    public int maxMember;

    /**
     * Returns null for a null or empty array; non-object entries are skipped.
     */
    public static ArrayList<GuildGroupInfo> parseList(JSONArray array) {
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<GuildGroupInfo> infoList = new ArrayList<GuildGroupInfo>();
        for (int i = 0; i < size; i++) {
            GuildGroupInfo info = parseItem(array.optJSONObject(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static GuildGroupInfo parseItem(JSONObject object) {
        if (object == null)
            return null;
        GuildGroupInfo info = new GuildGroupInfo();
        info.groupId = object.optInt("groupId");
        info.type = object.optInt("type");
        info.name = object.optString("name");
        info.logoUrl = object.optString("logoUrl");
        info.ownerName = object.optString("ownerName");
        info.gameId = object.optLong("gameId");
        info.gameName = object.optString("gameName");
        info.totalMember = object.optInt("totalMember");
        info.maxMember = object.optInt("maxMemberLimit");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.logoUrl);
        dest.writeString(this.ownerName);
        dest.writeLong(this.gameId);
        dest.writeString(this.gameName);
        dest.writeInt(this.totalMember);
        dest.writeInt(this.maxMember);
    }

    public GuildGroupInfo() {
    }

    public GuildGroupInfo(Parcel in, GuildGroupInfoCreator creator) {
        this.groupId = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        this.logoUrl = in.readString();
        this.ownerName = in.readString();
        this.gameId = in.readLong();
        this.gameName = in.readString();
        this.totalMember = in.readInt();
        this.maxMember = in.readInt();
    }

    public static final Creator<GuildGroupInfo> CREATOR = new GuildGroupInfoCreator();
}
