/*
 * Parcelable.Creator for forum UrlList. It forwards createFromParcel to UrlList's (Parcel, null)
 * constructor and newArray to typed array allocation.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.UrlList;

public final class UrlListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * No validation happens here, so read problems surface from the UrlList constructor.
     */
    public final UrlList readFromParcel(Parcel parcel) {
        return new UrlList(parcel, null);
    }

    public final UrlList[] newTypedArray(int size) {
        return new UrlList[size];
    }
}
