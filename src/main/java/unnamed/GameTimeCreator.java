/*
 * Parcelable.Creator for Time in the game package. It builds instances with Time's (Parcel, null)
 * constructor and builds Time arrays for newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Time;

public final class GameTimeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * The reading order is whatever that constructor defines.
     */
    public final Time readFromParcel(Parcel parcel) {
        return new Time(parcel, null);
    }

    public final Time[] newTypedArray(int size) {
        return new Time[size];
    }
}
