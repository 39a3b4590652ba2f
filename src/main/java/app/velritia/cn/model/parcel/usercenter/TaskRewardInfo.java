package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TaskRewardInfo implements Parcelable {

    public static final Parcelable.Creator<TaskRewardInfo> CREATOR = new Parcelable.Creator<TaskRewardInfo>() {
        @Override
        public TaskRewardInfo createFromParcel(Parcel in) {
            return new TaskRewardInfo(in);
        }

        @Override
        public TaskRewardInfo[] newArray(int size) {
            return new TaskRewardInfo[size];
        }
    };

    public int id;
    public String name;
    public int coin;
    public int exp;
    public String upoint;

    public TaskRewardInfo() {
    }

    public TaskRewardInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        coin = in.readInt();
        exp = in.readInt();
        upoint = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeInt(coin);
        out.writeInt(exp);
        out.writeString(upoint);
    }

    public static TaskRewardInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        TaskRewardInfo info = new TaskRewardInfo();
        info.id = json.optInt("id");
        info.name = json.optString("name");
        info.coin = json.optInt("coin");
        info.exp = json.optInt("exp");
        info.upoint = json.optString("upoint");
        return info;
    }
}
