/*
 * Parcelable.Creator for the game-package Adm, which is separate from the game.base Adm handled by
 * BaseAdmCreator. Adm's (Parcel, null) constructor reads its fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Adm;

public final class GameAdmCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Typed twin of createFromParcel, which calls it.
     */
    public final Adm readFromParcel(Parcel parcel) {
        return new Adm(parcel, null);
    }

    public final Adm[] newTypedArray(int size) {
        return new Adm[size];
    }
}
