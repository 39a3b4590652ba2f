/*
 * Parcelable creator for CheckPostResult. It rebuilds a result from a parcel through the
 * two-argument constructor and makes typed arrays of a given size; the untyped interface methods
 * delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.biz.forum.CheckPostResult;

public final class CheckPostResultCreator implements Parcelable.Creator {
    public CheckPostResult createResult(Parcel parcel) {
        return new CheckPostResult(parcel, null);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createResult(parcel);
    }

    public CheckPostResult[] createResultArray(int size) {
        return new CheckPostResult[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createResultArray(size);
    }
}
