/*
 * Rebuilds BusinessCardInfo objects from a Parcel through its (Parcel, null) constructor and
 * allocates typed arrays of it; the untyped Parcelable.Creator methods forward to the two typed
 * helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.member.model.BusinessCardInfo;

public final class BusinessCardInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createBusinessCard(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newBusinessCardArray(size);
    }

    public BusinessCardInfo createBusinessCard(Parcel parcel)
    {
        return new BusinessCardInfo(parcel, null);
    }

    public BusinessCardInfo[] newBusinessCardArray(int size)
    {
        return new BusinessCardInfo[size];
    }
}
