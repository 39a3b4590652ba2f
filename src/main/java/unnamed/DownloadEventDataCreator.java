/*
 * Rebuilds DownloadEventData from a Parcel. It reads a nested DownloadRecord first, then two longs
 * and an int, in the order the writer must have used.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.DownloadEventData;
import app.velritia.cn.model.pojo.DownloadRecord;

public final class DownloadEventDataCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  public final DownloadEventData readFromParcel(Parcel source) {
    DownloadEventData data = new DownloadEventData();
    // The class loader passed in is used to resolve the class written with the nested object. The
    // cast assumes that object is a DownloadRecord.
    data.downloadRecord = ((DownloadRecord)source.readParcelable(DownloadEventData.class.getClassLoader()));
    data.downloadedBytes = source.readLong();
    data.fileLength = source.readLong();
    data.speed = source.readInt();
    return data;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final DownloadEventData[] createArray(int size) {
    return new DownloadEventData[size];
  }
}
