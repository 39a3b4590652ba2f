/*
 * Parcelable.Creator for GameDataBase. Both interface methods return Object and forward to typed
 * helpers that construct through (Parcel, null) or allocate GameDataBase arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.GameDataBase;

public final class GameDataBaseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Errors in reading come from the constructor, since this method adds no checks.
     */
    public final GameDataBase readFromParcel(Parcel parcel) {
        return new GameDataBase(parcel, null);
    }

    public final GameDataBase[] newTypedArray(int size) {
        return new GameDataBase[size];
    }
}
