/*
 * Parcelable.Creator for the Event type in game.base, while GameEventCreator serves the
 * game-package Event. Decoding happens in Event's (Parcel, null) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.base.Event;

public final class BaseEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Returns a typed Event so callers can skip the cast from Object.
     */
    public final Event readFromParcel(Parcel parcel) {
        return new Event(parcel, null);
    }

    public final Event[] newTypedArray(int size) {
        return new Event[size];
    }
}
