/*
 * Rebuilds AnimationsToastInfo objects from a Parcel for Android's Parcelable machinery; the
 * framework entry points createFromParcel and newArray delegate to typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.AnimationsToastInfo;

public final class AnimationsToastInfoCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return newToastInfoArray(size);
    }

    //从Parcel中读取AnimationsToastInfo数据
    public AnimationsToastInfo readFromParcel(Parcel parcel) {
        // Fields are read in a fixed order: two strings, then two ints. Whatever writes the parcel
        // must use that same order, or the values shift into the wrong fields.
        AnimationsToastInfo info = new AnimationsToastInfo();
        info.title = parcel.readString();
        info.content = parcel.readString();
        info.duration = parcel.readInt();
        info.iconDrawableId = parcel.readInt();
        return info;
    }

    public AnimationsToastInfo[] newToastInfoArray(int size) {
        return new AnimationsToastInfo[size];
    }
}
