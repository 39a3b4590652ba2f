package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserMemberInfoCreator;

import org.json.JSONObject;

public class UserMemberInfo implements Parcelable {

    public static final Parcelable.Creator<UserMemberInfo> CREATOR = new UserMemberInfoCreator();

    public int status;
    public int grade;

    public UserMemberInfo() {
    }

    public UserMemberInfo(Parcel in, Object unused) {
        status = in.readInt();
        grade = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(status);
        out.writeInt(grade);
    }

    public static UserMemberInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserMemberInfo info = new UserMemberInfo();
        info.status = json.optInt("status");
        info.grade = json.optInt("grade");
        return info;
    }
}
