/*
 * Parcelable creator for GroupMemberLevel: the untyped Creator methods delegate to typed helpers
 * that build an instance from the parcel or allocate an empty array of the given size.
 */
package unnamed;

import android.os.Parcel;

import cn.brivovia.im.biz.GroupMemberLevel;

public final class GroupMemberLevelCreator
    implements android.os.Parcelable.Creator
{

    public GroupMemberLevelCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return createGroupMemberLevel(parcel);
    }

    public Object[] newArray(int i)
    {
        return newGroupMemberLevelArray(i);
    }

    public GroupMemberLevel createGroupMemberLevel(Parcel parcel)
    {
        return new GroupMemberLevel(parcel);
    }

    public GroupMemberLevel[] newGroupMemberLevelArray(int i)
    {
        return new GroupMemberLevel[i];
    }
}
