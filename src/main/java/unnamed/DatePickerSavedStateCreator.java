/*
 * Parcelable creator for DatePicker.SavedState that rebuilds a saved state from a parcel and
 * allocates typed arrays for the framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.biz.homepage.widget.DatePicker;

public final class DatePickerSavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createSavedState(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newSavedStateArray(i);
    }

    public DatePicker.SavedState createSavedState(Parcel parcel) {
        return new DatePicker.SavedState(parcel, null);
    }

    public DatePicker.SavedState[] newSavedStateArray(int i) {
        // The array it returns is typed, so the raw Object[] from newArray can be cast to
        // DatePicker.SavedState[].
        return new DatePicker.SavedState[i];
    }
}
