package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserGuildInfoCreator;

import org.json.JSONObject;

public class UserGuildInfo implements Parcelable {

    public static final Parcelable.Creator<UserGuildInfo> CREATOR = new UserGuildInfoCreator();

    public boolean isClosed;
    public int guildId;
    public String name;
    public String iconUrl;
    public int level;
    public String title;
    public String designation;
    public boolean isSpokesman;

    public UserGuildInfo() {
    }

    public UserGuildInfo(Parcel in, Object unused) {
        isClosed = in.readByte() != 0;
        guildId = in.readInt();
        name = in.readString();
        iconUrl = in.readString();
        level = in.readInt();
        title = in.readString();
        designation = in.readString();
        isSpokesman = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isClosed ? 1 : 0));
        out.writeInt(guildId);
        out.writeString(name);
        out.writeString(iconUrl);
        out.writeInt(level);
        out.writeString(title);
        out.writeString(designation);
        out.writeByte((byte) (isSpokesman ? 1 : 0));
    }

    public static UserGuildInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserGuildInfo info = new UserGuildInfo();
        info.isClosed = json.optBoolean("isClosed");
        info.guildId = json.optInt("guildId");
        info.name = json.optString("name");
        info.iconUrl = json.optString("iconUrl");
        info.level = json.optInt("level");
        info.title = json.optString("title");
        info.designation = json.optString("designation");
        info.isSpokesman = json.optBoolean("isSpokesman");
        return info;
    }

    public static UserGuildInfo parseUserGuildInfo(JSONObject result) {
        JSONObject data = result == null ? null : result.optJSONObject("data");
        return parse(data);
    }
}
