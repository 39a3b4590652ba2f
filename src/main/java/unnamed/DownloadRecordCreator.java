package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.DownloadRecord;

public final class DownloadRecordCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  /**
   * Twenty-eight fields are read by position in this fixed order; the writer must mirror it
   * exactly, since inserting or reordering one shifts every field after it.
   */
  public final DownloadRecord readFromParcel(Parcel source) {
    DownloadRecord localDownloadRecord = new DownloadRecord();
    localDownloadRecord.gameId = source.readInt();
    localDownloadRecord.id = source.readInt();
    localDownloadRecord.pkgName = source.readString();
    localDownloadRecord.appName = source.readString();
    localDownloadRecord.versionName = source.readString();
    localDownloadRecord.versionCode = source.readInt();
    localDownloadRecord.appUrl = source.readString();
    localDownloadRecord.appDestPath = source.readString();
    localDownloadRecord.appIconUrl = source.readString();
    localDownloadRecord.appIconDestPath = source.readString();
    localDownloadRecord.signature = source.readString();
    localDownloadRecord.gameType = source.readInt();
    localDownloadRecord.category = source.readString();
    localDownloadRecord.downloadedBytes = source.readLong();
    localDownloadRecord.fileLength = source.readLong();
    localDownloadRecord.downloadState = source.readInt();
    localDownloadRecord.errorState = source.readInt();
    localDownloadRecord.timestamp = source.readLong();
    localDownloadRecord.versionUpdateDesc = source.readString();
    // The boolean travels as one byte: only 1 reads as true, any other value as false.
    localDownloadRecord.isInstalled = (source.readByte() == 1);
    localDownloadRecord.isInstalledDesc = source.readString();
    localDownloadRecord.type = source.readInt();
    localDownloadRecord.chId = source.readString();
    // isDefaultCh travels as an int, not a byte, so it is read with readInt.
    localDownloadRecord.isDefaultCh = source.readInt();
    localDownloadRecord.oldGameId = source.readInt();
    localDownloadRecord.headMd5 = source.readString();
    localDownloadRecord.tailCrc = source.readString();
    localDownloadRecord.hashSize = source.readInt();
    return localDownloadRecord;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final DownloadRecord[] createArray(int size) {
    DownloadRecord[] localDownloadRecordArray = new DownloadRecord[size];
    return localDownloadRecordArray;
  }
}
