/*
 * Factory that rebuilds ViewPager.SavedState from a Parcel with a given class loader and allocates
 * arrays of it. ParcelableFactory's untyped fromParcel and newArray delegate to the typed methods.
 */
package unnamed;

import android.os.Parcel;
import android.support.v4.view.ViewPager;

public final class SavedStateCreator2
        implements ParcelableFactory {
    @Override
    public Object fromParcel(Parcel parcel, ClassLoader classloader) {
        return createSavedState(parcel, classloader);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public android.support.v4.view.ViewPager.SavedState createSavedState(Parcel parcel, ClassLoader classloader) {
        return new android.support.v4.view.ViewPager.SavedState(parcel, classloader);
    }

    public android.support.v4.view.ViewPager.SavedState[] newSavedStateArray(int size) {
        return new android.support.v4.view.ViewPager.SavedState[size];
    }
}
