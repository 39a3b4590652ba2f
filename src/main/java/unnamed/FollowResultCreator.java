/*
 * Parcelable.Creator for FollowResult. createFromParcel forwards to readFromParcel, which calls a
 * FollowResult constructor with the Parcel and null. newArray returns a typed array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.FollowResult;

public final class FollowResultCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final FollowResult readFromParcel(Parcel source) {
    return new FollowResult(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final FollowResult[] createArray(int size) {
    return new FollowResult[size];
  }
}
