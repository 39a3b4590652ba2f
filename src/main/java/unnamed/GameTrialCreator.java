/*
 * Parcelable.Creator for Trial. The Trial (Parcel, null) constructor decodes each record, and
 * typed Trial array allocation serves newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Trial;

public final class GameTrialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * One call consumes one Trial record from the parcel.
     */
    public final Trial readFromParcel(Parcel parcel) {
        return new Trial(parcel, null);
    }

    public final Trial[] newTypedArray(int size) {
        return new Trial[size];
    }
}
