package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserLevelInfo implements Parcelable {

    public static final Parcelable.Creator<UserLevelInfo> CREATOR = new Parcelable.Creator<UserLevelInfo>() {
        @Override
        public UserLevelInfo createFromParcel(Parcel in) {
            return new UserLevelInfo(in);
        }

        @Override
        public UserLevelInfo[] newArray(int size) {
            return new UserLevelInfo[size];
        }
    };

    public int level;
    public String levelName;
    public int levelUpProgress;

    public UserLevelInfo() {
    }

    public UserLevelInfo(Parcel in) {
        level = in.readInt();
        levelName = in.readString();
        levelUpProgress = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(level);
        out.writeString(levelName);
        out.writeInt(levelUpProgress);
    }

    public static UserLevelInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserLevelInfo info = new UserLevelInfo();
        info.level = json.optInt("level");
        info.levelName = json.optString("levelName");
        info.levelUpProgress = json.optInt("levelUpProgress");
        return info;
    }
}
