package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPlayGame;

/**
 * Delegates to UserPlayGame's (Parcel, null) constructor, which fixes the read order.
 */
public final class UserPlayGameCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPlayGame readFromParcel(Parcel source) {
    UserPlayGame localUserPlayGame = new UserPlayGame(source, null);
    return localUserPlayGame;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  /**
   * Slots start null; a negative size throws NegativeArraySizeException.
   */
  public final UserPlayGame[] createArray(int size) {
    UserPlayGame[] localUserPlayGameArray = new UserPlayGame[size];
    return localUserPlayGameArray;
  }
}
