/*
 * Parcelable.Creator for CombineRequest. createFromParcel forwards to readFromParcel, which passes
 * the Parcel and a null second argument to a CombineRequest constructor. newArray returns a
 * CombineRequest array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.CombineRequest;

public final class CombineRequestCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final CombineRequest readFromParcel(Parcel source) {
    return new CombineRequest(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final CombineRequest[] createArray(int size) {
    return new CombineRequest[size];
  }
}
