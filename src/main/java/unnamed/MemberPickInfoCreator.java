/*
 * Parcelable creator for MemberPickInfo. createFromParcel builds an instance through the
 * MemberPickInfo(Parcel, null) constructor, and newArray allocates a typed array; both untyped
 * methods delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.member.MemberPickInfo;

public final class MemberPickInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createInfoArray(size);
    }

    public MemberPickInfo createInfo(Parcel source) {
        return new MemberPickInfo(source, null);
    }

    public MemberPickInfo[] createInfoArray(int size) {
        return new MemberPickInfo[size];
    }
}
