/*
 * Parcelable.Creator for Rank in the game package. It rebuilds objects through Rank's (Parcel,
 * null) constructor and answers newArray with Rank arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Rank;

public final class GameRankCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * No checks happen here, so read errors come from the constructor.
     */
    public final Rank readFromParcel(Parcel parcel) {
        return new Rank(parcel, null);
    }

    public final Rank[] newTypedArray(int size) {
        return new Rank[size];
    }
}
