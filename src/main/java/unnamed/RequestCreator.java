/*
 * Parcelable creator for Request: createFromParcel rebuilds one through Request's Parcel
 * constructor, and newArray returns a real Request[] so callers can cast it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

public final class RequestCreator implements Parcelable.Creator {
    public Request createRequest(Parcel in) {
        return new Request(in);
    }

    public Request[] newRequestArray(int size) {
        return new Request[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createRequest(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newRequestArray(size);
    }
}
