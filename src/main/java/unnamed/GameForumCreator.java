/*
 * Parcelable.Creator for GameForum. It builds instances with GameForum's (Parcel, null)
 * constructor and supplies typed GameForum arrays to the untyped interface methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.GameForum;

public final class GameForumCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Reads one record starting at the parcel's current data position.
     */
    public final GameForum readFromParcel(Parcel parcel) {
        return new GameForum(parcel, null);
    }

    public final GameForum[] newTypedArray(int size) {
        return new GameForum[size];
    }
}
