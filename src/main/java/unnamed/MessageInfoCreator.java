/*
 * Rebuilds MessageInfo objects from a Parcel for Android's Parcelable machinery, with typed
 * helpers behind the raw Creator methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.imcore.entity.MessageInfo;

public final class MessageInfoCreator implements Parcelable.Creator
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
     * Calls the MessageInfo constructor that reads the parcel, passing null as its second
     * argument.
     */
    public MessageInfo fromParcel(Parcel parcel)
    {
        return new MessageInfo(parcel, null);
    }

    public MessageInfo[] createArray(int size)
    {
        return new MessageInfo[size];
    }
}
