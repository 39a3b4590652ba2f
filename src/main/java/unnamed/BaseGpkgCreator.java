/*
 * Parcelable.Creator for the game.base Gpkg type. It delegates all field reading to Gpkg's
 * (Parcel, null) constructor and builds Gpkg arrays for newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.base.Gpkg;

public final class BaseGpkgCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Reads from the parcel's current position onward.
     */
    public final Gpkg readFromParcel(Parcel parcel) {
        return new Gpkg(parcel, null);
    }

    public final Gpkg[] newTypedArray(int size) {
        return new Gpkg[size];
    }
}
