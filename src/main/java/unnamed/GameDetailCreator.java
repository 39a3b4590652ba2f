/*
 * Parcelable.Creator for Detail in the game package. Field decoding lives in Detail's (Parcel,
 * null) constructor, and newArray hands out Detail arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Detail;

public final class GameDetailCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Returns the concrete type so callers avoid casting.
     */
    public final Detail readFromParcel(Parcel parcel) {
        return new Detail(parcel, null);
    }

    public final Detail[] newTypedArray(int size) {
        return new Detail[size];
    }
}
