/*
 * Parcelable.Creator for GiftCondition. Both interface methods delegate to typed helpers, and the
 * reader uses the (Parcel, null) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.gift.model.parcel.GiftCondition;

public final class GiftConditionCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newArrayOf(size);
    }

    public GiftCondition readFromParcel(Parcel parcel) {
        return new GiftCondition(parcel, null);
    }

    public GiftCondition[] newArrayOf(int size) {
        // The new array starts with every slot null.
        return new GiftCondition[size];
    }

}
