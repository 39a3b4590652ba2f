/*
 * Parcelable.Creator for UserPlayGame. readFromParcel hands the Parcel, with null as the second
 * argument, to a UserPlayGame constructor. newArray returns a UserPlayGame array of nulls of the
 * given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPlayGame;

public final class UserPlayGameCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPlayGame readFromParcel(Parcel source) {
    return new UserPlayGame(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserPlayGame[] createArray(int size) {
    return new UserPlayGame[size];
  }
}
