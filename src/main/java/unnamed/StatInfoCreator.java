/*
 * Parcelable creator that rebuilds a StatInfo from a Parcel through its two-argument constructor
 * and allocates StatInfo arrays, so the untyped Creator methods return StatInfo instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.biz.stat.StatInfo;

public final class StatInfoCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel p) {
    return createStatInfo(p);
  }

  @Override
  public Object[] newArray(int size) {
    return newStatInfoArray(size);
  }

  public StatInfo createStatInfo(Parcel p) {
    return new StatInfo(p, null);
  }

  public StatInfo[] newStatInfoArray(int size) {
    return new StatInfo[size];
  }
}
