/*
 * Parcelable.Creator for SettlePickDelegate: createFromParcel builds one from a Parcel, and
 * newArray returns a typed SettlePickDelegate array of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.settlegame.model.SettlePickDelegate;

public final class SettlePickDelegateCreator implements Parcelable.Creator {
    @Override
    public SettlePickDelegate createFromParcel(Parcel in) {
        return newSettlePickDelegate(in);
    }

    public SettlePickDelegate newSettlePickDelegate(Parcel in) {
        return new SettlePickDelegate(in, null);
    }

    public SettlePickDelegate[] newSettlePickDelegateArray(int size) {
        return new SettlePickDelegate[size];
    }

    @Override
    public Object[] newArray(int size) {
        return newSettlePickDelegateArray(size);
    }
}
