/*
 * Holds one member's failed entry from a gift transfer result and carries it between Android
 * components as a Parcel; AssignGiftInfo fills it from JSON and parcels it inside its failure
 * list.
 */
package cn.brivovia.guild.biz.gift.model.parcel;

import unnamed.AssignGiftFailureInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转赠失败列表
 */
public class AssignGiftFailureInfo implements Parcelable {

    public long ucid;           //用户ucid
    public String name;         //用户名
    public int failureCode;     //失败code
    public String failureMsg;   //失败信息

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ucid, name, failureCode and failureMsg in this order. The private Parcel
        // constructor reads them back in the same order, so the two must change together.
        dest.writeLong(this.ucid);
        dest.writeString(this.name);
        dest.writeInt(this.failureCode);
        dest.writeString(this.failureMsg);
    }

    public AssignGiftFailureInfo() {
    }

    public AssignGiftFailureInfo(Parcel in, AssignGiftFailureInfoCreator creator) {
        this(in);
    }

    private AssignGiftFailureInfo(Parcel in) {
        this.ucid = in.readLong();
        this.name = in.readString();
        this.failureCode = in.readInt();
        this.failureMsg = in.readString();
    }

    /**
     * AssignGiftInfo uses this creator to read back its typed failure list.
     */
    public static final Parcelable.Creator<AssignGiftFailureInfo> CREATOR = new Parcelable.Creator<AssignGiftFailureInfo>() {
        public AssignGiftFailureInfo createFromParcel(Parcel source) {
            return new AssignGiftFailureInfo(source);
        }

        public AssignGiftFailureInfo[] newArray(int size) {
            return new AssignGiftFailureInfo[size];
        }
    };
}
