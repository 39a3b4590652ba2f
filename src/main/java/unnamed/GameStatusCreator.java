/*
 * Parcelable.Creator for GameStatus. createFromParcel forwards to readFromParcel, which hands the
 * parcel to the (Parcel, null) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.GameStatus;

public final class GameStatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final GameStatus readFromParcel(Parcel parcel) {
        return new GameStatus(parcel, null);
    }

    /**
     * Serves newArray. GameStatus slots start as null, and a negative size throws.
     */
    public final GameStatus[] newTypedArray(int size) {
        return new GameStatus[size];
    }
}
