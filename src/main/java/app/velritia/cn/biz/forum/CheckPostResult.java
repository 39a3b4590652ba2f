package app.velritia.cn.biz.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CheckPostResultCreator;

import org.json.JSONObject;

public class CheckPostResult implements Parcelable {

    public static final Parcelable.Creator<CheckPostResult> CREATOR = new CheckPostResultCreator();

    public String captchaKey;
    public int allowNewthread;
    public int allowReply;
    public int secodeType;
    public String allowAttach;
    public float attachSizeRemain;
    public int attachCountRemain;
    public String allowUpload;

    public CheckPostResult() {
    }

    public CheckPostResult(Parcel in, Object unused) {
        captchaKey = in.readString();
        allowNewthread = in.readInt();
        allowReply = in.readInt();
        secodeType = in.readInt();
        allowAttach = in.readString();
        attachSizeRemain = in.readFloat();
        attachCountRemain = in.readInt();
        allowUpload = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(captchaKey);
        out.writeInt(allowNewthread);
        out.writeInt(allowReply);
        out.writeInt(secodeType);
        out.writeString(allowAttach);
        out.writeFloat(attachSizeRemain);
        out.writeInt(attachCountRemain);
        out.writeString(allowUpload);
    }
}
