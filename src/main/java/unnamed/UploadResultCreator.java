/*
 * Parcelable.Creator for UploadResult. The untyped interface methods forward to typed helpers, and
 * the UploadResult(Parcel) constructor reads the fields, so the order they are read in is defined
 * there.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.UploadResult;

public final class UploadResultCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readUploadResult(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newUploadResultArray(size);
    }

    public UploadResult readUploadResult(Parcel source) {
        return new UploadResult(source);
    }

    public UploadResult[] newUploadResultArray(int size) {
        return new UploadResult[size];
    }
}
