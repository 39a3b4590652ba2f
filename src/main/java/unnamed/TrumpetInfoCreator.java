/*
 * Parcelable creator that rebuilds TrumpetInfo objects from a parcel and allocates typed arrays;
 * the untyped overrides delegate to the typed helpers, so callers receive TrumpetInfo instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetInfo;

public final class TrumpetInfoCreator implements Parcelable.Creator {
    public TrumpetInfoCreator()
    {
    }

    public TrumpetInfo createInfo(Parcel parcel)
    {
        return new TrumpetInfo(parcel, null);
    }

    public TrumpetInfo[] createInfoArray(int size)
    {
        return new TrumpetInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createInfoArray(size);
    }
}
