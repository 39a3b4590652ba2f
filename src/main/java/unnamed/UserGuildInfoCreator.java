/*
 * Parcelable.Creator for UserGuildInfo. readFromParcel passes the Parcel, with null as the second
 * argument, to a UserGuildInfo constructor. newArray returns a typed array of nulls of the given
 * size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserGuildInfo;

public final class UserGuildInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserGuildInfo readFromParcel(Parcel source) {
    return new UserGuildInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserGuildInfo[] createArray(int size) {
    return new UserGuildInfo[size];
  }
}
