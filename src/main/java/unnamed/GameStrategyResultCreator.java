/*
 * Parcelable.Creator for GameStrategyResult. It pairs a (Parcel, null) constructor call for single
 * objects with typed array allocation for newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.GameStrategyResult;

public final class GameStrategyResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Returns the concrete type, which createFromParcel widens to Object for the interface.
     */
    public final GameStrategyResult readFromParcel(Parcel parcel) {
        return new GameStrategyResult(parcel, null);
    }

    public final GameStrategyResult[] newTypedArray(int size) {
        return new GameStrategyResult[size];
    }
}
