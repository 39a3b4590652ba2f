/*
 * Rebuilds a DownloadRecord from a Parcel field by field. createFromParcel and newArray only
 * forward to the typed readFromParcel and createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.DownloadRecord;

public final class DownloadRecordCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  /**
   * Reads 28 values in a fixed order, with ints, strings and longs interleaved as listed and
   * isInstalled stored as one byte. Any change to the writer's order or types shifts every later
   * field.
   */
  public final DownloadRecord readFromParcel(Parcel source) {
    DownloadRecord record = new DownloadRecord();
    record.gameId = source.readInt();
    record.id = source.readInt();
    record.pkgName = source.readString();
    record.appName = source.readString();
    record.versionName = source.readString();
    record.versionCode = source.readInt();
    record.appUrl = source.readString();
    record.appDestPath = source.readString();
    record.appIconUrl = source.readString();
    record.appIconDestPath = source.readString();
    record.signature = source.readString();
    record.gameType = source.readInt();
    record.category = source.readString();
    record.downloadedBytes = source.readLong();
    record.fileLength = source.readLong();
    record.downloadState = source.readInt();
    record.errorState = source.readInt();
    record.timestamp = source.readLong();
    record.versionUpdateDesc = source.readString();
    // Only a byte equal to 1 gives true. A byte of 0, or any other value such as 2, gives false.
    record.isInstalled = (source.readByte() == 1);
    record.isInstalledDesc = source.readString();
    record.type = source.readInt();
    record.chId = source.readString();
    // isDefaultCh is read as a plain int, not turned into a boolean, so the writer must put an int
    // here.
    record.isDefaultCh = source.readInt();
    record.oldGameId = source.readInt();
    record.headMd5 = source.readString();
    record.tailCrc = source.readString();
    record.hashSize = source.readInt();
    return record;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final DownloadRecord[] createArray(int size) {
    return new DownloadRecord[size];
  }
}
