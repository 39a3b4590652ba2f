/*
 * Parcelable.Creator for Gift. It passes the parcel to Gift's (Parcel, null) constructor and
 * returns Gift arrays from newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Gift;

public final class GiftCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final Gift readFromParcel(Parcel parcel) {
        return new Gift(parcel, null);
    }

    /**
     * Slots start as null, and a negative size throws.
     */
    public final Gift[] newTypedArray(int size) {
        return new Gift[size];
    }
}
