/*
 * Parcelable.Creator for forum Theme. Theme's (Parcel, null) constructor reads the fields, and
 * newArray allocates Theme arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.Theme;

public final class ThemeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Reads one Theme record from the parcel's current position, in the constructor's order.
     */
    public final Theme readFromParcel(Parcel parcel) {
        return new Theme(parcel, null);
    }

    public final Theme[] newTypedArray(int size) {
        return new Theme[size];
    }
}
