/*
 * Parcelable creator that rebuilds TrumpetSelectListInfo objects from a parcel and allocates typed
 * arrays; the untyped createFromParcel and newArray overrides delegate to the typed helpers, so
 * callers receive TrumpetSelectListInfo instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetSelectListInfo;

public final class TrumpetSelectListInfoCreator implements Parcelable.Creator {
    public TrumpetSelectListInfoCreator()
    {
    }

    public TrumpetSelectListInfo createInfo(Parcel parcel)
    {
        return new TrumpetSelectListInfo(parcel, null);
    }

    public TrumpetSelectListInfo[] createInfoArray(int size)
    {
        return new TrumpetSelectListInfo[size];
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
