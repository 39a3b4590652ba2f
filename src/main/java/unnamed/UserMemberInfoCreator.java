/*
 * Parcelable.Creator for UserMemberInfo. createFromParcel forwards to readFromParcel, which passes
 * the Parcel and null to a UserMemberInfo constructor. newArray returns a typed array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.usercenter.UserMemberInfo;

public final class UserMemberInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserMemberInfo readFromParcel(Parcel source) {
    return new UserMemberInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserMemberInfo[] createArray(int size) {
    return new UserMemberInfo[size];
  }
}
