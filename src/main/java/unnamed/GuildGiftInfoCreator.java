/*
 * Parcelable.Creator for GuildGiftInfo. Both interface methods delegate to typed helpers, and the
 * reader uses the (Parcel, null) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;

public final class GuildGiftInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newArrayOf(size);
    }

    public GuildGiftInfo readFromParcel(Parcel parcel) {
        return new GuildGiftInfo(parcel, null);
    }

    public GuildGiftInfo[] newArrayOf(int size) {
        // Slots are null until filled.
        return new GuildGiftInfo[size];
    }

}
