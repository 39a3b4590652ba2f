/*
 * Parcelable.Creator for PrizeInfo. Both interface methods delegate to typed helpers, and the
 * reader uses the (Parcel, null) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.gift.model.parcel.PrizeInfo;

public final class PrizeInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newArrayOf(size);
    }

    public PrizeInfo readFromParcel(Parcel parcel) {
        return new PrizeInfo(parcel, null);
    }

    public PrizeInfo[] newArrayOf(int size) {
        // All slots start out null.
        return new PrizeInfo[size];
    }

}
