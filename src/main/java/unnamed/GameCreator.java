/*
 * Parcelable.Creator for Game. It passes each Parcel to Game's (Parcel, null) constructor and
 * answers newArray with a Game array of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Game;

public final class GameCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final Game readFromParcel(Parcel parcel) {
        return new Game(parcel, null);
    }

    /**
     * Elements are null until they are filled.
     */
    public final Game[] newTypedArray(int size) {
        return new Game[size];
    }
}
