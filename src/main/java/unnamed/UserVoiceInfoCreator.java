/*
 * Parcelable.Creator for UserVoiceInfo. readFromParcel hands the Parcel, with null as the second
 * argument, to a UserVoiceInfo constructor. newArray returns a UserVoiceInfo array of nulls of the
 * given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserVoiceInfo;

public final class UserVoiceInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserVoiceInfo readFromParcel(Parcel source) {
    return new UserVoiceInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserVoiceInfo[] createArray(int size) {
    return new UserVoiceInfo[size];
  }
}
