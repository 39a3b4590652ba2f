/*
 * Parcelable.Creator for UserPostReplyInfo. readFromParcel hands the Parcel, with null as the
 * second argument, to a UserPostReplyInfo constructor. newArray returns a typed array of nulls of
 * the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPostReplyInfo;

public final class UserPostReplyInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPostReplyInfo readFromParcel(Parcel source) {
    return new UserPostReplyInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final UserPostReplyInfo[] createArray(int size) {
    return new UserPostReplyInfo[size];
  }
}
