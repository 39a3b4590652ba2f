/*
 * Parcelable.Creator for UserPhoto. readFromParcel passes the Parcel and a null second argument to
 * a UserPhoto constructor. newArray returns a UserPhoto array of nulls of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPhoto;

public final class UserPhotoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPhoto readFromParcel(Parcel source) {
    return new UserPhoto(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserPhoto[] createArray(int size) {
    return new UserPhoto[size];
  }
}
