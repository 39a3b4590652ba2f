/*
 * Rebuilds GiftApproveInfo objects from a Parcel. The Parcelable.Creator methods hand off to typed
 * helpers, which call the model's parcel constructor with a null second argument and allocate
 * GiftApproveInfo arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.todo.model.GiftApproveInfo;

public final class GiftApproveInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public GiftApproveInfo createInfo(Parcel source) {
        return new GiftApproveInfo(source, null);
    }

    public GiftApproveInfo[] createArray(int size) {
        return new GiftApproveInfo[size];
    }
}
