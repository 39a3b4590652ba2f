package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserTaskInfoCreator;

import org.json.JSONObject;

public class UserTaskInfo implements Parcelable {

    public static final Parcelable.Creator<UserTaskInfo> CREATOR = new UserTaskInfoCreator();

    public int incompleteCount;

    public UserTaskInfo() {
    }

    public UserTaskInfo(Parcel in, Object unused) {
        incompleteCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(incompleteCount);
    }

    public static UserTaskInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserTaskInfo info = new UserTaskInfo();
        info.incompleteCount = json.optInt("incompleteCount");
        return info;
    }
}
