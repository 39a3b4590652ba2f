/*
 * Parcelable.Creator for AssignGiftInfo. Both interface methods delegate to typed helpers, and the
 * reader uses the (Parcel, null) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.gift.model.parcel.AssignGiftInfo;

public final class AssignGiftInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newArrayOf(size);
    }

    public AssignGiftInfo readFromParcel(Parcel parcel) {
        return new AssignGiftInfo(parcel, null);
    }

    public AssignGiftInfo[] newArrayOf(int size) {
        // The returned array holds only null slots.
        return new AssignGiftInfo[size];
    }

}
