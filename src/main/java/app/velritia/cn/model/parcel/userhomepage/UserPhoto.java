package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserPhotoCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPhoto implements Parcelable {

    public static final Parcelable.Creator<UserPhoto> CREATOR = new UserPhotoCreator();

    public String photoUrl;
    public String thumbnailsUrl;

    public UserPhoto() {
    }

    public UserPhoto(Parcel in, Object unused) {
        photoUrl = in.readString();
        thumbnailsUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(photoUrl);
        out.writeString(thumbnailsUrl);
    }

    public static UserPhoto parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserPhoto info = new UserPhoto();
        info.photoUrl = json.optString("photoUrl");
        info.thumbnailsUrl = json.optString("thumbnailsUrl");
        return info;
    }

    public static ArrayList<UserPhoto> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<UserPhoto> list = new ArrayList<UserPhoto>();
        for (int i = 0; i < array.length(); i++) {
            UserPhoto item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
