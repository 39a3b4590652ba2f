/*
 * Parcelable.Creator for FloatWindowMenu. The untyped interface methods forward to typed helpers,
 * reading is left to the FloatWindowMenu(Parcel) constructor, and newArray returns an array of the
 * requested size whose slots start as null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.floatwindow.FloatWindowMenu;

public final class FloatWindowMenuCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readFloatWindowMenu(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newFloatWindowMenuArray(size);
    }

    public FloatWindowMenu readFloatWindowMenu(Parcel source) {
        return new FloatWindowMenu(source);
    }

    public FloatWindowMenu[] newFloatWindowMenuArray(int size) {
        return new FloatWindowMenu[size];
    }
}
