package cn.brivovia.guild.biz.management.armygroup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.ArmyGroupInfoDetailCreator;

/**
 * 兵团详情
 */
public class ArmyGroupInfoDetail implements Parcelable {
    public long groupId;
    public String name;
    public long gameId;
    public String gameName;
    public long ownerUcid;
    public String ownerName;
    public int totalMember;

    public static ArmyGroupInfoDetail parser(JSONObject object) {
        return parseItem(object);
    }

    private static ArmyGroupInfoDetail parseItem(JSONObject object) {
        if (object == null)
            return null;
        ArmyGroupInfoDetail info = new ArmyGroupInfoDetail();
        info.groupId = object.optLong("groupId");
        info.name = object.optString("name");
        info.gameId = object.optLong("gameId");
        info.gameName = object.optString("gameName");
        info.ownerUcid = object.optLong("ownerUcid");
        info.ownerName = object.optString("ownerName");
        info.totalMember = object.optInt("totalMember");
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
        dest.writeLong(this.gameId);
        dest.writeString(this.gameName);
        dest.writeLong(this.ownerUcid);
        dest.writeString(this.ownerName);
        dest.writeInt(this.totalMember);
    }

    public ArmyGroupInfoDetail() {
    }

    public ArmyGroupInfoDetail(Parcel in, ArmyGroupInfoDetailCreator creator) {
        this.groupId = in.readLong();
        this.name = in.readString();
        this.gameId = in.readLong();
        this.gameName = in.readString();
        this.ownerUcid = in.readLong();
        this.ownerName = in.readString();
        this.totalMember = in.readInt();
    }

    public static final Creator<ArmyGroupInfoDetail> CREATOR = new ArmyGroupInfoDetailCreator();
}
