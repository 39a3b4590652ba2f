package cn.brivovia.guild.biz.management.speaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.TrumpetInfoCreator;

/**
 * 喇叭剩余次数与消耗
 */
public class TrumpetInfo implements Parcelable {
    public int remainSendCount;
    public int costContribution;

    public static TrumpetInfo buildDataList(JSONObject object) {
        return parseItem(object);
    }

    private static TrumpetInfo parseItem(JSONObject object) {
        if (object == null)
            return null;
        TrumpetInfo info = new TrumpetInfo();
        info.remainSendCount = object.optInt("remainSendCount");
        info.costContribution = object.optInt("costContribution");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.remainSendCount);
        dest.writeInt(this.costContribution);
    }

    public TrumpetInfo() {
    }

    public TrumpetInfo(Parcel in, TrumpetInfoCreator creator) {
        this.remainSendCount = in.readInt();
        this.costContribution = in.readInt();
    }

    public static final Creator<TrumpetInfo> CREATOR = new TrumpetInfoCreator();
}
