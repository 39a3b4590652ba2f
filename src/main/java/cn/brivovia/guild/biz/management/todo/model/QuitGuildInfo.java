package cn.brivovia.guild.biz.management.todo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.QuitGuildInfoCreator;

/**
 * 退会记录
 */
public class QuitGuildInfo implements Parcelable {
    public long guildId;
    public String guildName;
    public long quitTime;
    public int quitType;

    /**
     * Returns null for a null or empty array; non-object entries are skipped.
     */
    public static ArrayList<QuitGuildInfo> parse(JSONArray array) {
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<QuitGuildInfo> infoList = new ArrayList<QuitGuildInfo>();
        for (int i = 0; i < size; i++) {
            QuitGuildInfo info = parseItem(array.optJSONObject(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static QuitGuildInfo parseItem(JSONObject object) {
        if (object == null)
            return null;
        QuitGuildInfo info = new QuitGuildInfo();
        info.guildId = object.optLong("guildId");
        info.guildName = object.optString("guildName");
        info.quitTime = object.optLong("quitTime");
        info.quitType = object.optInt("quitType");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.guildId);
        dest.writeString(this.guildName);
        dest.writeLong(this.quitTime);
        dest.writeInt(this.quitType);
    }

    public QuitGuildInfo() {
    }

    public QuitGuildInfo(Parcel in, QuitGuildInfoCreator creator) {
        this.guildId = in.readLong();
        this.guildName = in.readString();
        this.quitTime = in.readLong();
        this.quitType = in.readInt();
    }

    public static final Creator<QuitGuildInfo> CREATOR = new QuitGuildInfoCreator();
}
