package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.UserPostReplyInfo;

/**
 * Delegates to UserPostReplyInfo's (Parcel, null) constructor, which fixes the order fields are
 * read.
 */
public final class UserPostReplyInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final UserPostReplyInfo readFromParcel(Parcel source) {
    UserPostReplyInfo localUserPostReplyInfo = new UserPostReplyInfo(source, null);
    return localUserPostReplyInfo;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  /**
   * Every slot starts null; a negative size throws NegativeArraySizeException.
   */
  public final UserPostReplyInfo[] createArray(int size) {
    UserPostReplyInfo[] localUserPostReplyInfoArray = new UserPostReplyInfo[size];
    return localUserPostReplyInfoArray;
  }
}
