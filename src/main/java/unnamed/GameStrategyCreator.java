/*
 * Parcelable.Creator for GameStrategy. Field reading is left to the GameStrategy (Parcel, null)
 * constructor, and newArray receives GameStrategy arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.GameStrategy;

public final class GameStrategyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * The parcel must be at a GameStrategy record written in the same order that constructor
     * reads.
     */
    public final GameStrategy readFromParcel(Parcel parcel) {
        return new GameStrategy(parcel, null);
    }

    public final GameStrategy[] newTypedArray(int size) {
        return new GameStrategy[size];
    }
}
