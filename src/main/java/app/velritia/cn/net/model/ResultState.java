package app.velritia.cn.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ResultStateCreator;

/**
 * The state of one reply (or one combine sub-reply): its code and message.
 */
public class ResultState implements Parcelable {

    public static final Parcelable.Creator<ResultState> CREATOR = new ResultStateCreator();

    public int code;
    public String msg;

    public ResultState() {
    }

    public ResultState(Parcel source, ClassLoader loader) {
        code = source.readInt();
        msg = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
