/*
 * Parcelable.Creator for UserPostInfo. createFromParcel forwards to readFromParcel, which passes
 * the Parcel and null to a UserPostInfo constructor. newArray returns a typed array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPostInfo;

public final class UserPostInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPostInfo readFromParcel(Parcel source) {
    return new UserPostInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserPostInfo[] createArray(int size) {
    return new UserPostInfo[size];
  }
}
