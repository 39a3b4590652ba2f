/*
 * Rebuilds ApplyGiftApproveInfo objects from a Parcel for Android's parcel machinery.
 * createFromParcel and newArray hand off to typed helpers, so callers of those helpers get
 * ApplyGiftApproveInfo values rather than plain Object.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.todo.model.ApplyGiftApproveInfo;

public final class ApplyGiftApproveInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ApplyGiftApproveInfo createInfo(Parcel source) {
        return new ApplyGiftApproveInfo(source, null);
    }

    public ApplyGiftApproveInfo[] createArray(int size) {
        return new ApplyGiftApproveInfo[size];
    }
}
