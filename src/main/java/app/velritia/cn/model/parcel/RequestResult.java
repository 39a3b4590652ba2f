/*
 * Status code and message of a server reply, parcelable so it can pass between components.
 */
package app.velritia.cn.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.RequestResultCreator;

public class RequestResult implements Parcelable {

	
	public static final Parcelable.Creator<RequestResult> CREATOR = new RequestResultCreator();
	
	/**
	 * -1 marks a result that has not been filled in and never counts as success.
	 */
	public int code = -1;
	public String msg = "";

	public RequestResult() {
	}
	
	public RequestResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Only 200 and 2000000 count as success; any other code, including the default -1, is a
	 * failure.
	 */
	public boolean isSuccess() {
		switch (code) {
		case 200:
		case 2000000:
			return true;
		default:
			return false;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(code);
		out.writeString(msg);
	}
	
	/**
	 * Reads the two fields in the order writeToParcel wrote them.
	 */
	public RequestResult(Parcel in) {
		code = in.readInt();
		msg = in.readString();
	}
}
