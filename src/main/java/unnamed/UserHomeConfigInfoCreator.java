/*
 * Parcelable.Creator for UserHomeConfigInfo. createFromParcel forwards to readFromParcel, which
 * calls a UserHomeConfigInfo constructor with the Parcel and a null second argument. newArray
 * returns a UserHomeConfigInfo array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserHomeConfigInfo;

public final class UserHomeConfigInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserHomeConfigInfo readFromParcel(Parcel source) {
    return new UserHomeConfigInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserHomeConfigInfo[] createArray(int size) {
    return new UserHomeConfigInfo[size];
  }
}
