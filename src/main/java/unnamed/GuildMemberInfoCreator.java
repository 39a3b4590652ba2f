/*
 * Rebuilds GuildMemberInfo objects from a Parcel through its (Parcel, null) constructor and
 * allocates typed arrays of it; both untyped Creator methods forward to these helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

public final class GuildMemberInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createMemberInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newMemberInfoArray(size);
    }

    public GuildMemberInfo createMemberInfo(Parcel parcel)
    {
        return new GuildMemberInfo(parcel,null);
    }

    public GuildMemberInfo[] newMemberInfoArray(int size)
    {
        return new GuildMemberInfo[size];
    }

}
