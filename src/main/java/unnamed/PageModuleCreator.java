/*
 * Rebuilds PageModule objects from a Parcel for the platform's Parcelable machinery; the untyped
 * createFromParcel and newArray forward to typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.home.modle.PageModule;

public final class PageModuleCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createPageModule(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPageModuleArray(size);
    }

    /**
     * Delegates to the PageModule constructor that reads from the parcel.
     */
    public PageModule createPageModule(Parcel in) {
        return new PageModule(in, null);
    }

    public PageModule[] newPageModuleArray(int size) {
        return new PageModule[size];
    }
}
