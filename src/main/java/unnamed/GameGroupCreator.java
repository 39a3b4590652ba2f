/*
 * Parcelable.Creator for Group in the game package. The Group (Parcel, null) constructor performs
 * the reads, and newArray returns Group arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Group;

public final class GameGroupCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * The field order is fixed by that constructor.
     */
    public final Group readFromParcel(Parcel parcel) {
        return new Group(parcel, null);
    }

    public final Group[] newTypedArray(int size) {
        return new Group[size];
    }
}
