/*
 * Carries the arguments for opening member selection between Android components as a Parcelable: a
 * selection type, a pick limit, title and footer text, and a group id.
 */
package cn.brivovia.guild.biz.management.member;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MemberPickInfoCreator;

/**
 * 进入人员选择的参数
 */
public class MemberPickInfo implements Parcelable {
    public int type;// 人员选择类型
    public int maxPickCount;// 最多可以选择的人数
    public String titleText;// 标题
    public String footerText;// footer
    public long groupId;// 军团ID
    public MemberPickInfo() {

    }

    /**
     * Lets the external MemberPickInfoCreator reach the private Parcel constructor; the creator
     * argument only selects this overload.
     */
    public MemberPickInfo(Parcel in, MemberPickInfoCreator creator) {
        this(in);
    }

    /**
     * Reads int, int, string, string, long in exactly the order writeToParcel writes them.
     * Changing one side without the other shifts every later field.
     */
    private MemberPickInfo(Parcel in) {
        type = in.readInt();
        maxPickCount = in.readInt();
        titleText = in.readString();
        footerText = in.readString();
        groupId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(maxPickCount);
        dest.writeString(titleText);
        dest.writeString(footerText);
        dest.writeLong(groupId);
    }

    public static final Creator<MemberPickInfo> CREATOR = new MemberPickInfoCreator();
}
