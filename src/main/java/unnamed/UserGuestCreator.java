/*
 * Parcelable.Creator for UserGuest. readFromParcel passes the Parcel and a null second argument to
 * a UserGuest constructor. newArray returns a UserGuest array of nulls of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserGuest;

public final class UserGuestCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserGuest readFromParcel(Parcel source) {
    return new UserGuest(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserGuest[] createArray(int size) {
    return new UserGuest[size];
  }
}
