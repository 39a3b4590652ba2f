/*
 * Parcelable.Creator for Base in the game package. createFromParcel passes the Parcel to Base's
 * (Parcel, null) constructor, and newArray returns Base arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Base;

public final class GameBaseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Whatever the constructor reads is consumed from the parcel.
     */
    public final Base readFromParcel(Parcel parcel) {
        return new Base(parcel, null);
    }

    public final Base[] newTypedArray(int size) {
        return new Base[size];
    }
}
