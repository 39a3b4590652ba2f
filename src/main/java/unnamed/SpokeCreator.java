/*
 * Rebuilds Spoke objects from a Parcel for the platform's Parcelable machinery; the untyped
 * createFromParcel and newArray forward to typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.home.modle.Spoke;

public final class SpokeCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createSpoke(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newSpokeArray(size);
    }

    public Spoke createSpoke(Parcel in) {
        return new Spoke(in, null);
    }

    public Spoke[] newSpokeArray(int size) {
        return new Spoke[size];
    }
}
