/*
 * Result of an upload: the request status plus the returned file and thumbnail addresses,
 * parcelled together as one unit.
 */
package app.velritia.cn.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UploadResultCreator;

public class UploadResult implements Parcelable {

	public static final Parcelable.Creator<UploadResult> CREATOR = new UploadResultCreator();
	
	public RequestResult requestResult;
	public String url;
	public String thumbnailsUrl;
	
	public UploadResult() {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeParcelable records the nested type along with its data, so the constructor can
		// rebuild it with RequestResult's class loader; the three values must be read back in this
		// order.
		out.writeParcelable(requestResult, 0);
		out.writeString(url);
		out.writeString(thumbnailsUrl);
	}
	
	public UploadResult(Parcel in) {
		requestResult = in.readParcelable(RequestResult.class.getClassLoader());
		url = in.readString();
		thumbnailsUrl = in.readString();
	}
}
