/*
 * Parcelable.Creator for AssignGiftFailureInfo. createFromParcel and newArray delegate to typed
 * helpers, and the reader builds each object through its (Parcel, null) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.gift.model.parcel.AssignGiftFailureInfo;

public final class AssignGiftFailureInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newArrayOf(size);
    }

    public AssignGiftFailureInfo readFromParcel(Parcel parcel) {
        return new AssignGiftFailureInfo(parcel, null);
    }

    public AssignGiftFailureInfo[] newArrayOf(int size) {
        // Every slot of the new array is null until filled.
        return new AssignGiftFailureInfo[size];
    }

}
