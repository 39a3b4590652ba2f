/*
 * Parcelable.Creator for GameDetail, not a type named after the class. Reading goes through
 * GameDetail's (Parcel, null) constructor, and newArray allocates GameDetail arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.GameDetail;

public final class GameDetailInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Consumes what the GameDetail constructor reads and leaves the parcel positioned after that
     * record.
     */
    public final GameDetail readFromParcel(Parcel parcel) {
        return new GameDetail(parcel, null);
    }

    public final GameDetail[] newTypedArray(int size) {
        return new GameDetail[size];
    }
}
