package app.velritia.cn.model.parcel.userhomepage;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.NickNameResultCreator;

import org.json.JSONObject;

public class NickNameResult implements Parcelable {

    public static final Parcelable.Creator<NickNameResult> CREATOR = new NickNameResultCreator();

    public String userName;

    public NickNameResult() {
    }

    public NickNameResult(Parcel in, Object unused) {
        userName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userName);
    }

    public static NickNameResult parse(JSONObject result) {
        JSONObject data = result == null ? null : result.optJSONObject("data");
        if (data == null) {
            return null;
        }
        NickNameResult info = new NickNameResult();
        info.userName = data.optString("userName");
        return info;
    }
}
