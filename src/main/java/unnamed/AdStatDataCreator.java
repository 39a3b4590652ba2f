/*
 * Rebuilds AdStatData objects from a Parcel for the Android Parcelable framework. createFromParcel
 * hands off to readFromParcel, and newArray hands off to createArray, which returns a typed array
 * of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.AdStatData;

public final class AdStatDataCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  /**
   * Reads three ints, then five strings, then one long. The writer must use this same order,
   * because a Parcel holds values by position only.
   */
  public final AdStatData readFromParcel(Parcel source) {
    AdStatData adStatData = new AdStatData();
    adStatData.adPosId = source.readInt();
    adStatData.admId = source.readInt();
    adStatData.gameId = source.readInt();
    adStatData.adWord = source.readString();
    adStatData.tag = source.readString();
    adStatData.admType = source.readString();
    adStatData.imageUrl = source.readString();
    adStatData.targetUrl = source.readString();
    adStatData.modifyTime = source.readLong();
    return adStatData;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final AdStatData[] createArray(int size) {
    return new AdStatData[size];
  }
}
