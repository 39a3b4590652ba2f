/*
 * Parcelable.Creator for CombineRequestResult. createFromParcel forwards to readFromParcel, which
 * builds the object from a constructor taking the Parcel and null. newArray gives a typed array of
 * nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.CombineRequestResult;

public final class CombineRequestResultCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final CombineRequestResult readFromParcel(Parcel source) {
    return new CombineRequestResult(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final CombineRequestResult[] createArray(int size) {
    return new CombineRequestResult[size];
  }
}
