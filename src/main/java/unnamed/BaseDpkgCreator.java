/*
 * Parcelable.Creator for the game.base Dpkg type. createFromParcel and newArray forward to typed
 * helpers that call Dpkg's (Parcel, null) constructor or allocate Dpkg arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.base.Dpkg;

public final class BaseDpkgCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * The reading order belongs to that constructor alone.
     */
    public final Dpkg readFromParcel(Parcel parcel) {
        return new Dpkg(parcel, null);
    }

    public final Dpkg[] newTypedArray(int size) {
        return new Dpkg[size];
    }
}
