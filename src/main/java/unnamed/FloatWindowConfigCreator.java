/*
 * Parcelable.Creator for FloatWindowConfig. readFromParcel passes the Parcel, with a null second
 * argument, to a FloatWindowConfig constructor. newArray returns a FloatWindowConfig array of
 * nulls of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.FloatWindowConfig;

public final class FloatWindowConfigCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final FloatWindowConfig readFromParcel(Parcel source) {
    return new FloatWindowConfig(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final FloatWindowConfig[] createArray(int size) {
    return new FloatWindowConfig[size];
  }
}
