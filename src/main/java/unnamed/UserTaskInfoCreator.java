/*
 * Parcelable.Creator for UserTaskInfo. readFromParcel passes the Parcel and a null second argument
 * to a UserTaskInfo constructor. newArray returns a UserTaskInfo array of nulls of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.usercenter.UserTaskInfo;

public final class UserTaskInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserTaskInfo readFromParcel(Parcel source) {
    return new UserTaskInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserTaskInfo[] createArray(int size) {
    return new UserTaskInfo[size];
  }
}
