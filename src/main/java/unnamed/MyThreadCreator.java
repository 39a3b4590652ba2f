/*
 * Parcelable.Creator for the forum MyThread type. MyThread's (Parcel, null) constructor reads all
 * fields, and newArray allocates MyThread arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.MyThread;

public final class MyThreadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    /**
     * The field order follows that constructor and must match the writer.
     */
    public final MyThread readFromParcel(Parcel parcel) {
        return new MyThread(parcel, null);
    }

    public final MyThread[] newTypedArray(int size) {
        return new MyThread[size];
    }
}
