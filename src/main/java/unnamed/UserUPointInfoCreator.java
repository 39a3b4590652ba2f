/*
 * Parcelable.Creator for UserUPointInfo. createFromParcel forwards to readFromParcel, which builds
 * the object from a constructor taking the Parcel and null. newArray gives a typed array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.usercenter.UserUPointInfo;

public final class UserUPointInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserUPointInfo readFromParcel(Parcel source) {
    return new UserUPointInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserUPointInfo[] createArray(int size) {
    return new UserUPointInfo[size];
  }
}
