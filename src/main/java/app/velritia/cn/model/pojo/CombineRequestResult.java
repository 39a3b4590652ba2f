/*
 * Pairs a string tag with a RequestResult so a combined request's outcome can cross a Parcel.
 */
package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.RequestResult;

import unnamed.CombineRequestResultCreator;

/**
 *
 * 合并请求返回对象
 * 
 *
 */
public class CombineRequestResult implements Parcelable {

	public String combineEnumOrdinal = "";
	public RequestResult requestResult = new RequestResult();
	
	public CombineRequestResult(Parcel in, CombineRequestResultCreator creator) {
		this(in);
	}

	private CombineRequestResult(Parcel in) {
		super();
		combineEnumOrdinal = in.readString();
		// writeParcelable records the object's class before its data, so reading needs
		// RequestResult's class loader to rebuild it; a null written on the other side comes back
		// as null, replacing the default instance.
		requestResult = in.readParcelable(RequestResult.class.getClassLoader());
	}

	public CombineRequestResult() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(combineEnumOrdinal);
		dest.writeParcelable(requestResult, 0);
	}
	
	public static final Parcelable.Creator<CombineRequestResult> CREATOR = new CombineRequestResultCreator();
	
}
