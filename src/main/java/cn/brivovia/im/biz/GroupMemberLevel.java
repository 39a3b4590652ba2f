/*
 * Pairs a group member level id with its display name and makes the pair Parcelable. The id is
 * written first and the name second, and the Parcel constructor reads them back in that order.
 */
package cn.brivovia.im.biz;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GroupMemberLevelCreator;

public class GroupMemberLevel implements Parcelable{

    public static final Parcelable.Creator<GroupMemberLevel> CREATOR = new GroupMemberLevelCreator();

    public int levelId;

    public String levelName;

    public GroupMemberLevel(int levelId, String levelName) {
        this.levelId = levelId;
        this.levelName = levelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(levelId);
        out.writeString(levelName);
    }

    /**
     * Must read in the same order writeToParcel writes: int first, then string.
     */
    public GroupMemberLevel(Parcel in) {
        this.levelId = in.readInt();
        this.levelName = in.readString();
    }
}
