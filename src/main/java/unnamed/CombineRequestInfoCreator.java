/*
 * Parcelable.Creator for CombineRequestInfo. readFromParcel hands the Parcel, with null as the
 * second argument, to a CombineRequestInfo constructor. newArray gives a typed array of nulls of
 * the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.CombineRequestInfo;

public final class CombineRequestInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final CombineRequestInfo readFromParcel(Parcel source) {
    return new CombineRequestInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final CombineRequestInfo[] createArray(int size) {
    return new CombineRequestInfo[size];
  }
}
