/*
 * Parcelable.Creator for PkgBase. The PkgBase (Parcel, null) constructor reads the fields, while
 * newArray yields PkgBase arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.PkgBase;

public final class GamePkgBaseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Typed entry point for callers that need a PkgBase rather than an Object.
     */
    public final PkgBase readFromParcel(Parcel parcel) {
        return new PkgBase(parcel, null);
    }

    public final PkgBase[] newTypedArray(int size) {
        return new PkgBase[size];
    }
}
