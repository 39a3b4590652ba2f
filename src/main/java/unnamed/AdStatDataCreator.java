package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.AdStatData;

public final class AdStatDataCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  /**
   * A Parcel carries no field names, so this order of three ints, five strings, then one long must
   * match the writer exactly or every later field shifts.
   */
  public final AdStatData readFromParcel(Parcel source) {
    AdStatData localAdStatData = new AdStatData();
    localAdStatData.adPosId = source.readInt();
    localAdStatData.admId = source.readInt();
    localAdStatData.gameId = source.readInt();
    localAdStatData.adWord = source.readString();
    localAdStatData.tag = source.readString();
    localAdStatData.admType = source.readString();
    localAdStatData.imageUrl = source.readString();
    localAdStatData.targetUrl = source.readString();
    localAdStatData.modifyTime = source.readLong();
    return localAdStatData;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final AdStatData[] createArray(int size) {
    AdStatData[] localAdStatDataArray = new AdStatData[size];
    return localAdStatDataArray;
  }
}
