package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserPostFavoriteInfoCreator;

import org.json.JSONObject;

public class UserPostFavoriteInfo implements Parcelable {

    public static final Parcelable.Creator<UserPostFavoriteInfo> CREATOR = new UserPostFavoriteInfoCreator();

    public boolean isClosed;
    public String title;

    public UserPostFavoriteInfo() {
    }

    public UserPostFavoriteInfo(Parcel in, Object unused) {
        isClosed = in.readByte() != 0;
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isClosed ? 1 : 0));
        out.writeString(title);
    }
}
