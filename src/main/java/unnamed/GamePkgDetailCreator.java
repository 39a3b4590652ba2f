/*
 * Parcelable.Creator for PkgDetail. Its Object-returning interface methods forward to typed ones
 * that call the (Parcel, null) constructor or allocate arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.PkgDetail;

public final class GamePkgDetailCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Reads begin at the parcel's current position and follow the constructor's order.
     */
    public final PkgDetail readFromParcel(Parcel parcel) {
        return new PkgDetail(parcel, null);
    }

    public final PkgDetail[] newTypedArray(int size) {
        return new PkgDetail[size];
    }
}
