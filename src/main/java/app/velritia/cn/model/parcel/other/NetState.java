package app.velritia.cn.model.parcel.other;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The code and message of a server reply, passed back with a request's result.
 */
public class NetState implements Parcelable {

	public static final Parcelable.Creator<NetState> CREATOR = new Parcelable.Creator<NetState>() {
		public NetState createFromParcel(Parcel in) {
			NetState state = new NetState();
			state.code = in.readInt();
			state.msg = in.readString();
			return state;
		}

		public NetState[] newArray(int size) {
			return new NetState[size];
		}
	};

	public int code;
	public String msg;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(msg);
	}
}
