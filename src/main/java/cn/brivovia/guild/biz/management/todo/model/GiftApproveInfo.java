package cn.brivovia.guild.biz.management.todo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.GiftApproveInfoCreator;

/**
 * 礼包申请
 */
public class GiftApproveInfo implements Parcelable {
    public long id;
    public long userId;
    public String userName;
    public String logoUrl;
    public String content;
    public long applyTime;

    /**
     * Returns null for a null or empty array; non-object entries are skipped.
     */
    public static ArrayList<GiftApproveInfo> parse(JSONArray array) {
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<GiftApproveInfo> infoList = new ArrayList<GiftApproveInfo>();
        for (int i = 0; i < size; i++) {
            GiftApproveInfo info = parseItem(array.optJSONObject(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static GiftApproveInfo parseItem(JSONObject object) {
        if (object == null)
            return null;
        GiftApproveInfo info = new GiftApproveInfo();
        info.id = object.optLong("id");
        info.userId = object.optLong("ucid");
        info.userName = object.optString("userName");
        info.logoUrl = object.optString("logoUrl");
        info.content = object.optString("content");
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
        dest.writeLong(this.applyTime);
    }

    public GiftApproveInfo() {
    }

    public GiftApproveInfo(Parcel in, GiftApproveInfoCreator creator) {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.userName = in.readString();
        this.logoUrl = in.readString();
        this.content = in.readString();
        this.applyTime = in.readLong();
    }

    public static final Creator<GiftApproveInfo> CREATOR = new GiftApproveInfoCreator();
}
