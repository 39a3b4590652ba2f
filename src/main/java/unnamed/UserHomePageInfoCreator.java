/*
 * Parcelable.Creator for UserHomePageInfo. readFromParcel builds the object through a constructor
 * taking the Parcel and null. newArray returns a UserHomePageInfo array of nulls of the requested
 * size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserHomePageInfo;

public final class UserHomePageInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserHomePageInfo readFromParcel(Parcel source) {
    return new UserHomePageInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserHomePageInfo[] createArray(int size) {
    return new UserHomePageInfo[size];
  }
}
