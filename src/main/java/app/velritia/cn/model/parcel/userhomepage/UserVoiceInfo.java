package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserVoiceInfoCreator;

import org.json.JSONObject;

public class UserVoiceInfo implements Parcelable {

    public static final Parcelable.Creator<UserVoiceInfo> CREATOR = new UserVoiceInfoCreator();

    public boolean isClosed;
    public String url;
    public int length;

    public UserVoiceInfo() {
    }

    public UserVoiceInfo(Parcel in, Object unused) {
        isClosed = in.readByte() != 0;
        url = in.readString();
        length = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isClosed ? 1 : 0));
        out.writeString(url);
        out.writeInt(length);
    }

    public static UserVoiceInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserVoiceInfo info = new UserVoiceInfo();
        info.isClosed = json.optBoolean("isClosed");
        info.url = json.optString("url");
        info.length = json.optInt("length");
        return info;
    }

    public static UserVoiceInfo parseUserVoiceInfo(JSONObject result) {
        JSONObject data = result == null ? null : result.optJSONObject("data");
        return parse(data);
    }
}
