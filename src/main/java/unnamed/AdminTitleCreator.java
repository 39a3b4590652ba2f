/*
 * Rebuilds AdminTitle objects from a Parcel and allocates typed AdminTitle arrays, as Android's
 * Parcelable.Creator contract needs when unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.settings.model.AdminTitle;

public final class AdminTitleCreator implements Parcelable.Creator<AdminTitle> {
    @Override
    public AdminTitle createFromParcel(Parcel parcel) {
        return new AdminTitle(parcel, null);
    }

    @Override
    public AdminTitle[] newArray(int size) {
        return new AdminTitle[size];
    }
}
