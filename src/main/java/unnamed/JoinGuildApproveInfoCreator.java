/*
 * Rebuilds JoinGuildApproveInfo objects from a Parcel. createFromParcel and newArray hand off to
 * typed helpers that use the model's parcel constructor with a null second argument and allocate
 * JoinGuildApproveInfo arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.todo.model.JoinGuildApproveInfo;

public final class JoinGuildApproveInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public JoinGuildApproveInfo createInfo(Parcel source) {
        return new JoinGuildApproveInfo(source, null);
    }

    public JoinGuildApproveInfo[] createArray(int size) {
        return new JoinGuildApproveInfo[size];
    }
}
