/*
 * Parcelable.Creator for OtherHomePageInfo. readFromParcel passes the Parcel and null to an
 * OtherHomePageInfo constructor. newArray returns a typed array of nulls of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.userhomepage.OtherHomePageInfo;

public final class OtherHomePageInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final OtherHomePageInfo readFromParcel(Parcel source) {
    return new OtherHomePageInfo(source, null);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final OtherHomePageInfo[] createArray(int size) {
    return new OtherHomePageInfo[size];
  }
}
