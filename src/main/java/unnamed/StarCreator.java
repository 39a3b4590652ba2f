/*
 * Rebuilds Star objects from a Parcel for the platform's Parcelable machinery; the untyped
 * createFromParcel and newArray forward to typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.home.modle.Star;

public final class StarCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createStar(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newStarArray(size);
    }

    public Star createStar(Parcel in) {
        return new Star(in, null);
    }

    public Star[] newStarArray(int size) {
        return new Star[size];
    }
}
