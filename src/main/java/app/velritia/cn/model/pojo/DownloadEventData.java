/*
 * Snapshot of one download's progress, pairing its DownloadRecord with bytes done, total length
 * and speed, written to a Parcel in that order.
 */
package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DownloadEventDataCreator;

/**
 * 
 * 下载事件数据
 * 
 */
public class DownloadEventData implements Parcelable {
	
	
	public DownloadRecord downloadRecord;
	public long downloadedBytes;
	public long fileLength;
	public int speed;
	
	public DownloadEventData(DownloadRecord record, long downloadedBytes,
			long maxLength,int speed) {
		super();
		this.downloadRecord = record;
		this.downloadedBytes = downloadedBytes;
		// The maxLength argument is stored as fileLength.
		this.fileLength = maxLength;
		this.speed = speed;
	}
	
	

	public DownloadEventData() {
		super();
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The record is nested with writeParcelable and the caller's flags passed through, so the
		// reader must take it with readParcelable before the long and int fields.
		dest.writeParcelable(downloadRecord, flags);
		dest.writeLong(downloadedBytes);
		dest.writeLong(fileLength);
		dest.writeInt(speed);
	}
	
	public static final Parcelable.Creator<DownloadEventData> CREATOR = new DownloadEventDataCreator();
	
	
}
