/*
 * Parcelable.Creator for PkgData. readFromParcel builds a PkgData from the parcel through its
 * (Parcel, null) constructor, and newTypedArray backs newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.PkgData;

public final class GamePkgDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final PkgData readFromParcel(Parcel parcel) {
        return new PkgData(parcel, null);
    }

    /**
     * A size of zero returns an empty array.
     */
    public final PkgData[] newTypedArray(int size) {
        return new PkgData[size];
    }
}
