package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.RequestResult;

/**
 * Raw Parcelable.Creator for RequestResult; the read order lives in the RequestResult(Parcel)
 * constructor.
 */
public final class RequestResultCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readRequestResult(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newRequestResultArray(size);
    }

    public RequestResult readRequestResult(Parcel source) {
        return new RequestResult(source);
    }

    public RequestResult[] newRequestResultArray(int size) {
        return new RequestResult[size];
    }
}
