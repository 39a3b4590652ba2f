/*
 * Rebuilds Medal objects from a Parcel by filling a new Medal directly rather than through a
 * Parcel constructor, and allocates typed Medal arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.Medal;

public final class MedalCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readMedal(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newMedalArray(size);
    }

    public Medal readMedal(Parcel source) {
        // Two strings are read in order, URL then name. The writer must write them in the same
        // order, or the two values swap.
        Medal result = new Medal();
        result.medalUrl = source.readString();
        result.medalName = source.readString();
        return result;
    }

    public Medal[] newMedalArray(int size) {
        return new Medal[size];
    }
}
