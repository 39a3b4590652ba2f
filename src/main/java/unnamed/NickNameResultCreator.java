/*
 * Parcelable.Creator for NickNameResult. readFromParcel builds the object through a constructor
 * taking the Parcel and a null second argument. newArray returns a NickNameResult array of nulls
 * of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.NickNameResult;

public final class NickNameResultCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final NickNameResult readFromParcel(Parcel source) {
    return new NickNameResult(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final NickNameResult[] createArray(int size) {
    return new NickNameResult[size];
  }
}
