/*
 * Parcelable.Creator for the Adm type in game.base. All field reading is delegated to Adm's
 * (Parcel, null) constructor, and newArray yields typed Adm arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.base.Adm;

public final class BaseAdmCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Field order comes from that constructor, so it must match how the parcel was written.
     */
    public final Adm readFromParcel(Parcel parcel) {
        return new Adm(parcel, null);
    }

    public final Adm[] newTypedArray(int size) {
        return new Adm[size];
    }
}
