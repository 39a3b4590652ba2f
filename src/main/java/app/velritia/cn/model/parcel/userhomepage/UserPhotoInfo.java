package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserPhotoInfoCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPhotoInfo implements Parcelable {

    public static final Parcelable.Creator<UserPhotoInfo> CREATOR = new UserPhotoInfoCreator();

    public boolean isClosed;
    public ArrayList<UserPhoto> userPhotoList;

    public UserPhotoInfo() {
    }

    public UserPhotoInfo(Parcel in, Object unused) {
        isClosed = in.readByte() != 0;
        userPhotoList = in.createTypedArrayList(UserPhoto.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isClosed ? 1 : 0));
        out.writeTypedList(userPhotoList);
    }

    public static UserPhotoInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserPhotoInfo info = new UserPhotoInfo();
        info.isClosed = json.optBoolean("isClosed");
        info.userPhotoList = UserPhoto.parse(json.optJSONArray("list"));
        return info;
    }

    public static UserPhotoInfo parseUserPhotoInfo(JSONObject result) {
        JSONObject data = result == null ? null : result.optJSONObject("data");
        return parse(data);
    }
}
