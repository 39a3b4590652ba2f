/*
 * Parcelable.Creator for UserDefaultInfo. createFromParcel forwards to readFromParcel, which calls
 * a UserDefaultInfo constructor with the Parcel and null. newArray returns a typed array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserDefaultInfo;

public final class UserDefaultInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserDefaultInfo readFromParcel(Parcel source) {
    return new UserDefaultInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserDefaultInfo[] createArray(int size) {
    return new UserDefaultInfo[size];
  }
}
