package app.velritia.cn.model.pojo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.ForumUploadFileCreator;

/**
 * A picture uploaded for a forum post: the attachment id the server gave it and the local file it
 * came from.
 */
public class ForumUploadFile implements Parcelable {

    public static final Parcelable.Creator<ForumUploadFile> CREATOR = new ForumUploadFileCreator();

    public int aId;
    public String url;
    public Uri uri;

    public ForumUploadFile() {
    }

    public ForumUploadFile(Parcel in) {
        aId = in.readInt();
        url = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static ForumUploadFile parse(JSONObject json) {
        ForumUploadFile file = new ForumUploadFile();
        file.aId = json.optInt("aid");
        file.url = json.optString("url");
        return file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aId);
        dest.writeString(url);
        dest.writeParcelable(uri, flags);
    }
}
