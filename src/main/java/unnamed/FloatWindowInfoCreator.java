/*
 * Parcelable.Creator for FloatWindowInfo. createFromParcel hands the Parcel to the FloatWindowInfo
 * constructor, which decides how fields are read, and newArray allocates a typed array of nulls
 * for the framework to fill.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.floatwindow.FloatWindowInfo;

public final class FloatWindowInfoCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readFloatWindowInfo(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newFloatWindowInfoArray(size);
    }

    public FloatWindowInfo readFloatWindowInfo(Parcel source) {
        return new FloatWindowInfo(source);
    }

    public FloatWindowInfo[] newFloatWindowInfoArray(int size) {
        return new FloatWindowInfo[size];
    }
}
