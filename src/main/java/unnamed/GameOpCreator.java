/*
 * Parcelable.Creator for Op in the game package. It calls Op's (Parcel, null) constructor to read
 * and returns Op arrays from newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Op;

public final class GameOpCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Returns the typed object that createFromParcel passes back as Object.
     */
    public final Op readFromParcel(Parcel parcel) {
        return new Op(parcel, null);
    }

    public final Op[] newTypedArray(int size) {
        return new Op[size];
    }
}
