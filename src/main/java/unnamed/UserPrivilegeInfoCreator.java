/*
 * Parcelable.Creator for UserPrivilegeInfo. createFromParcel forwards to readFromParcel, which
 * calls a UserPrivilegeInfo constructor with the Parcel and null. newArray returns a
 * UserPrivilegeInfo array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.usercenter.UserPrivilegeInfo;

public final class UserPrivilegeInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPrivilegeInfo readFromParcel(Parcel source) {
    return new UserPrivilegeInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserPrivilegeInfo[] createArray(int size) {
    return new UserPrivilegeInfo[size];
  }
}
