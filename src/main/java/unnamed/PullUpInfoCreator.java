/*
 * Rebuilds PullUpInfo objects from a Parcel for Android's Parcelable machinery; the generic
 * creator methods delegate to the typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.biz.pullup.PullUpInfo;

public final class PullUpInfoCreator implements Parcelable.Creator {
	
	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}
	
	@Override
	public Object[] newArray(int size) {
		return newInfoArray(size);
	}

    public PullUpInfo readFromParcel(Parcel source) {
    	// Reads must keep the write order and types: int gameId, int action, long giftId, int
    	// shareId, int actionFrom, then the channel string.
    	PullUpInfo info = new PullUpInfo();
    	info.gameId = source.readInt();
    	info.action = source.readInt();
    	info.giftId = source.readLong();
    	info.shareId = source.readInt();
		info.actionFrom = source.readInt();
		info.setChId(source.readString());
        return info;
    }

    public PullUpInfo[] newInfoArray(int size) {
        return new PullUpInfo[size];
    }

}
