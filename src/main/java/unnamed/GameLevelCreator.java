/*
 * Parcelable.Creator for GameLevel. It delegates the read to GameLevel's (Parcel, null)
 * constructor and allocates GameLevel arrays on request.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.GameLevel;

public final class GameLevelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final GameLevel readFromParcel(Parcel parcel) {
        return new GameLevel(parcel, null);
    }

    /**
     * Used by newArray. Elements begin as null, and a negative size throws.
     */
    public final GameLevel[] newTypedArray(int size) {
        return new GameLevel[size];
    }
}
