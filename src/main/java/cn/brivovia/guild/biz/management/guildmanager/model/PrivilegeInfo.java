package cn.brivovia.guild.biz.management.guildmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.PrivilegeInfoCreator;

/**
 * 一项公会权限
 */
public class PrivilegeInfo implements Parcelable {
    public long privilegeId;
    public String code;
    public String name;
    public boolean isEnabled;

    public static PrivilegeInfo parse(JSONObject object) {
        if (object == null)
            return null;
        PrivilegeInfo info = new PrivilegeInfo();
        info.privilegeId = object.optLong("privilegeId");
        info.code = object.optString("code");
        info.name = object.optString("name");
        info.isEnabled = object.optBoolean("isEnabled");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.privilegeId);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.isEnabled ? 1 : 0));
    }

    public PrivilegeInfo() {
    }

    public PrivilegeInfo(Parcel in, PrivilegeInfoCreator creator) {
        this.privilegeId = in.readLong();
        this.code = in.readString();
        this.name = in.readString();
        this.isEnabled = in.readByte() != 0;
    }

    public static final Creator<PrivilegeInfo> CREATOR = new PrivilegeInfoCreator();
}
