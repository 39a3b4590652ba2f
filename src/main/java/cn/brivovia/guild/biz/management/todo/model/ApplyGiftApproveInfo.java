package cn.brivovia.guild.biz.management.todo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApplyGiftApproveInfoCreator;

/**
 * 我的礼包申请的审批结果
 */
public class ApplyGiftApproveInfo implements Parcelable {
    public long id;
    public String content;
    public int state;
    public long applyTime;

    /**
     * Returns null for a null or empty array; non-object entries are skipped.
     */
    public static ArrayList<ApplyGiftApproveInfo> parse(JSONArray array) {
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<ApplyGiftApproveInfo> infoList = new ArrayList<ApplyGiftApproveInfo>();
        for (int i = 0; i < size; i++) {
            ApplyGiftApproveInfo info = parseItem(array.optJSONObject(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static ApplyGiftApproveInfo parseItem(JSONObject object) {
        if (object == null)
            return null;
        ApplyGiftApproveInfo info = new ApplyGiftApproveInfo();
        info.id = object.optLong("id");
        info.content = object.optString("content");
        info.state = object.optInt("state");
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
        dest.writeString(this.content);
        dest.writeInt(this.state);
        dest.writeLong(this.applyTime);
    }

    public ApplyGiftApproveInfo() {
    }

    public ApplyGiftApproveInfo(Parcel in, ApplyGiftApproveInfoCreator creator) {
        this.id = in.readLong();
        this.content = in.readString();
        this.state = in.readInt();
        this.applyTime = in.readLong();
    }

    public static final Creator<ApplyGiftApproveInfo> CREATOR = new ApplyGiftApproveInfoCreator();
}
