/*
 * Parcelable.Creator for UserPostFavoriteInfo. readFromParcel builds the object through a
 * constructor taking the Parcel and a null second argument. newArray returns a
 * UserPostFavoriteInfo array of nulls of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPostFavoriteInfo;

public final class UserPostFavoriteInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPostFavoriteInfo readFromParcel(Parcel source) {
    return new UserPostFavoriteInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserPostFavoriteInfo[] createArray(int size) {
    return new UserPostFavoriteInfo[size];
  }
}
