/*
 * Parcelable.Creator for UserPhotoInfo. createFromParcel forwards to readFromParcel, which builds
 * the object from a constructor taking the Parcel and null. newArray gives a typed array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPhotoInfo;

public final class UserPhotoInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPhotoInfo readFromParcel(Parcel source) {
    return new UserPhotoInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserPhotoInfo[] createArray(int size) {
    return new UserPhotoInfo[size];
  }
}
