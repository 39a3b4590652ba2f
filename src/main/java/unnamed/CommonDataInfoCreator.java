/*
 * Rebuilds CommonDataInfo objects from a Parcel for the Android Parcelable machinery, with typed
 * helpers behind the raw Creator methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.imcore.entity.CommonDataInfo;

public final class CommonDataInfoCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createArray(size);
    }

    /**
     * Delegates to the CommonDataInfo constructor that reads the parcel; it passes null as the
     * second argument.
     */
    public CommonDataInfo fromParcel(Parcel parcel)
    {
        return new CommonDataInfo(parcel, null);
    }

    public CommonDataInfo[] createArray(int size)
    {
        return new CommonDataInfo[size];
    }
}
