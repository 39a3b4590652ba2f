package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.DownloadEventData;
import app.velritia.cn.model.pojo.DownloadRecord;

public final class DownloadEventDataCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  /**
   * The nested DownloadRecord comes first, then two longs and an int; this order must match the
   * writer.
   */
  public final DownloadEventData readFromParcel(Parcel source) {
    DownloadEventData localDownloadEventData = new DownloadEventData();
    // readParcelable returns null when null was written, so downloadRecord may be null.
    localDownloadEventData.downloadRecord = ((DownloadRecord)source.readParcelable(DownloadEventData.class.getClassLoader()));
    localDownloadEventData.downloadedBytes = source.readLong();
    localDownloadEventData.fileLength = source.readLong();
    localDownloadEventData.speed = source.readInt();
    return localDownloadEventData;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final DownloadEventData[] createArray(int size) {
    DownloadEventData[] localDownloadEventDataArray = new DownloadEventData[size];
    return localDownloadEventDataArray;
  }
}
