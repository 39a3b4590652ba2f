/*
 * Rebuilds ConversationInfo objects from a Parcel for the Android Parcelable machinery; the raw
 * Creator methods forward to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.imcore.entity.ConversationInfo;

public final class ConversationInfoCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Uses the ConversationInfo constructor that reads the parcel and passes null as its second
     * argument.
     */
    public ConversationInfo fromParcel(Parcel parcel)
    {
        return new ConversationInfo(parcel, null);
    }

    public ConversationInfo[] createArray(int size)
    {
        return new ConversationInfo[size];
    }
}
