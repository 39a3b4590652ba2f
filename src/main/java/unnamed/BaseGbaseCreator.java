/*
 * Parcelable.Creator for Gbase. The Object-returning interface methods forward to typed helpers:
 * one calls Gbase's (Parcel, null) constructor and one allocates arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.base.Gbase;

public final class BaseGbaseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final Gbase readFromParcel(Parcel parcel) {
        return new Gbase(parcel, null);
    }

    /**
     * A size of zero gives an empty array, and a negative size throws.
     */
    public final Gbase[] newTypedArray(int size) {
        return new Gbase[size];
    }
}
