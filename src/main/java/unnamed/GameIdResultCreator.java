/*
 * Parcelable.Creator for GameIdResult. createFromParcel and newArray forward to typed helpers
 * built on the (Parcel, null) constructor and on array allocation.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.GameIdResult;

public final class GameIdResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * The parcel must hold a record laid out in the order that constructor reads it.
     */
    public final GameIdResult readFromParcel(Parcel parcel) {
        return new GameIdResult(parcel, null);
    }

    public final GameIdResult[] newTypedArray(int size) {
        return new GameIdResult[size];
    }
}
