/*
 * Rebuilds QuitGuildInfo objects from a Parcel. The Parcelable.Creator methods hand off to typed
 * helpers that call the model's parcel constructor with a null second argument and allocate
 * QuitGuildInfo arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.todo.model.QuitGuildInfo;

public final class QuitGuildInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public QuitGuildInfo createInfo(Parcel source) {
        return new QuitGuildInfo(source, null);
    }

    public QuitGuildInfo[] createArray(int size) {
        return new QuitGuildInfo[size];
    }
}
