/*
 * Parcelable.Creator for the forum Type class. It reads through Type's (Parcel, null) constructor
 * and allocates Type arrays for newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.Type;

public final class TypeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final Type readFromParcel(Parcel parcel) {
        return new Type(parcel, null);
    }

    /**
     * Slots start as null, and a size of zero gives an empty array.
     */
    public final Type[] newTypedArray(int size) {
        return new Type[size];
    }
}
