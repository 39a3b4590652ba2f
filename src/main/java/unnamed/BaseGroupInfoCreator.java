/*
 * Rebuilds BaseGroupInfo objects by passing the Parcel to the model's Parcel constructor, and
 * allocates typed arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.im.biz.model.BaseGroupInfo;

/**
 * 用于将封包数据恢复成 BaseGroupInfo 对象
 */
public final class BaseGroupInfoCreator implements Parcelable.Creator<BaseGroupInfo> {
    @Override
    public BaseGroupInfo createFromParcel(Parcel source) {
        return new BaseGroupInfo(source);
    }

    @Override
    public BaseGroupInfo[] newArray(int size) {
        return new BaseGroupInfo[size];
    }
}
