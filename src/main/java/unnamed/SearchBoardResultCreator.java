/*
 * Parcelable.Creator for forum SearchBoardResult. readFromParcel calls the (Parcel, null)
 * constructor, and newTypedArray serves newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.SearchBoardResult;

public final class SearchBoardResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * Returns the concrete result, which createFromParcel widens to Object for the
     * Parcelable.Creator interface.
     */
    public final SearchBoardResult readFromParcel(Parcel parcel) {
        return new SearchBoardResult(parcel, null);
    }

    public final SearchBoardResult[] newTypedArray(int size) {
        return new SearchBoardResult[size];
    }
}
