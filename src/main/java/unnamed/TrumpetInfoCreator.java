package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetInfo;

/**
 * Parcelable creator for TrumpetInfo. The overrides delegate to the typed methods.
 */
public final class TrumpetInfoCreator implements Parcelable.Creator {
    public TrumpetInfoCreator()
    {
    }

    public TrumpetInfo createInfo(Parcel parcel)
    {
        return new TrumpetInfo(parcel, null);
    }

    public TrumpetInfo[] createInfoArray(int i)
    {
        return new TrumpetInfo[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createInfo(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return createInfoArray(i);
    }
}
