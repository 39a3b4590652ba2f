/*
 * Rebuilds Privilege objects from a Parcel for the Parcelable.Creator contract; the untyped
 * methods delegate to typed helpers using Privilege's (Parcel, null) constructor or an empty
 * array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;

public final class PrivilegeCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parsePrivilege(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newPrivilegeArray(size);
    }

    public Privilege parsePrivilege(Parcel parcel) {
        return new Privilege(parcel, null);
    }

    public Privilege[] newPrivilegeArray(int size) {
        return new Privilege[size];
    }
}
