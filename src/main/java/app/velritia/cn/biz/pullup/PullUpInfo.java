package app.velritia.cn.biz.pullup;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PullUpInfoCreator;

/**
 * What a web page asked the app to do when it pulled it up: the action, its game, gift or share,
 * where it came from and the channel to download with.
 */
public class PullUpInfo implements Parcelable {

	public static final Parcelable.Creator<PullUpInfo> CREATOR = new PullUpInfoCreator();

	public int gameId;
	public int action;
	public long giftId;
	public int shareId = -1;
	public int actionFrom;
	private String chId;

	public String getChId() {
		return chId;
	}

	public void setChId(String chId) {
		this.chId = chId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as PullUpInfoCreator reads.
		dest.writeInt(gameId);
		dest.writeInt(action);
		dest.writeLong(giftId);
		dest.writeInt(shareId);
		dest.writeInt(actionFrom);
		dest.writeString(chId);
	}
}
