/*
 * Parcelable.Creator for Evaluation. createFromParcel defers to readFromParcel, which builds the
 * object with Evaluation's (Parcel, null) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Evaluation;

public final class GameEvaluationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final Evaluation readFromParcel(Parcel parcel) {
        return new Evaluation(parcel, null);
    }

    /**
     * Backs newArray. A size of zero gives an empty array, and a negative size throws.
     */
    public final Evaluation[] newTypedArray(int size) {
        return new Evaluation[size];
    }
}
