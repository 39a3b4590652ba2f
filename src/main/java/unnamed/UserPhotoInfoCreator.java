package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPhotoInfo;

/**
 * Delegates to UserPhotoInfo's (Parcel, null) constructor, which fixes the read order.
 */
public final class UserPhotoInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPhotoInfo readFromParcel(Parcel source) {
    UserPhotoInfo localUserPhotoInfo = new UserPhotoInfo(source, null);
    return localUserPhotoInfo;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  /**
   * Slots start null; a negative size throws NegativeArraySizeException.
   */
  public final UserPhotoInfo[] createArray(int size) {
    UserPhotoInfo[] localUserPhotoInfoArray = new UserPhotoInfo[size];
    return localUserPhotoInfoArray;
  }
}
