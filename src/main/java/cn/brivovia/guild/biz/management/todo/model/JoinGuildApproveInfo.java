package cn.brivovia.guild.biz.management.todo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JoinGuildApproveInfoCreator;

/**
 * 入会申请
 */
public class JoinGuildApproveInfo implements Parcelable {
    public long id;
    public long userId;
    public String userName;
    public String logoUrl;
    public String content;
    public int quitCount;
    public long applyTime;

    /**
     * Returns null for a null or empty array; non-object entries are skipped.
     */
    public static ArrayList<JoinGuildApproveInfo> parse(JSONArray array) {
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<JoinGuildApproveInfo> infoList = new ArrayList<JoinGuildApproveInfo>();
        for (int i = 0; i < size; i++) {
            JoinGuildApproveInfo info = parseItem(array.optJSONObject(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static JoinGuildApproveInfo parseItem(JSONObject object) {
        if (object == null)
            return null;
        JoinGuildApproveInfo info = new JoinGuildApproveInfo();
        info.id = object.optLong("id");
        info.userId = object.optLong("ucid");
        info.userName = object.optString("userName");
        info.logoUrl = object.optString("logoUrl");
        info.content = object.optString("content");
        info.quitCount = object.optInt("quitCount");
        info.applyTime = object.optLong("applyTime");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.logoUrl);
        dest.writeString(this.content);
        dest.writeInt(this.quitCount);
        dest.writeLong(this.applyTime);
    }

    public JoinGuildApproveInfo() {
    }

    public JoinGuildApproveInfo(Parcel in, JoinGuildApproveInfoCreator creator) {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.userName = in.readString();
        this.logoUrl = in.readString();
        this.content = in.readString();
        this.quitCount = in.readInt();
        this.applyTime = in.readLong();
    }

    public static final Creator<JoinGuildApproveInfo> CREATOR = new JoinGuildApproveInfoCreator();
}
