package app.velritia.cn.biz.comment;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.biz.stat.StatInfo;

import unnamed.CommentParameterCreator;

/**
 * The game a comment page is for (id and version) and the stat info of the button that opened it.
 */
public class CommentParameter implements Parcelable {

	public static final Parcelable.Creator<CommentParameter> CREATOR = new CommentParameterCreator();

	public String gameId;
	public String gameVersion;
	public StatInfo statInfo;

	public CommentParameter() {
	}

	public CommentParameter(Parcel in, Object unused) {
		gameId = in.readString();
		gameVersion = in.readString();
		statInfo = in.readParcelable(StatInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gameId);
		dest.writeString(gameVersion);
		dest.writeParcelable(statInfo, flags);
	}
}
