/*
 * Parcelable.Creator for UserPlayGameInfo. createFromParcel forwards to readFromParcel, which
 * calls a UserPlayGameInfo constructor with the Parcel and null. newArray returns a typed array of
 * nulls of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPlayGameInfo;

public final class UserPlayGameInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPlayGameInfo readFromParcel(Parcel source) {
    return new UserPlayGameInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserPlayGameInfo[] createArray(int size) {
    return new UserPlayGameInfo[size];
  }
}
