/*
 * Parcelable.Creator for RecommendGuildInfo. createFromParcel and newArray delegate to typed
 * helpers, and the reader uses the (Parcel, null) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.gift.model.parcel.RecommendGuildInfo;

public final class RecommendGuildInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newArrayOf(size);
    }

    public RecommendGuildInfo readFromParcel(Parcel parcel) {
        return new RecommendGuildInfo(parcel, null);
    }

    public RecommendGuildInfo[] newArrayOf(int size) {
        // Every slot is null until filled.
        return new RecommendGuildInfo[size];
    }

}
