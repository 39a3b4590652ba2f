/*
 * Rebuilds PrivilegeInfo objects from a Parcel for the Parcelable.Creator contract; the untyped
 * methods delegate to typed helpers using PrivilegeInfo's (Parcel, null) constructor or an empty
 * array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.guildmanager.model.PrivilegeInfo;

public final class PrivilegeInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newInfoArray(size);
    }

    public PrivilegeInfo parseInfo(Parcel parcel) {
        return new PrivilegeInfo(parcel, null);
    }

    public PrivilegeInfo[] newInfoArray(int size) {
        return new PrivilegeInfo[size];
    }
}
