/*
 * Parcelable.Creator for UserGuestInfo. createFromParcel forwards to readFromParcel, which builds
 * the object from a constructor taking the Parcel and null. newArray gives a typed array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserGuestInfo;

public final class UserGuestInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserGuestInfo readFromParcel(Parcel source) {
    return new UserGuestInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserGuestInfo[] createArray(int size) {
    return new UserGuestInfo[size];
  }
}
