package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class UserLevelPrivilegeInfo implements Parcelable {

    public static final Parcelable.Creator<UserLevelPrivilegeInfo> CREATOR = new Parcelable.Creator<UserLevelPrivilegeInfo>() {
        @Override
        public UserLevelPrivilegeInfo createFromParcel(Parcel in) {
            return new UserLevelPrivilegeInfo(in);
        }

        @Override
        public UserLevelPrivilegeInfo[] newArray(int size) {
            return new UserLevelPrivilegeInfo[size];
        }
    };

    public int level;

    public UserLevelPrivilegeInfo() {
    }

    public UserLevelPrivilegeInfo(Parcel in) {
        level = in.readInt();
        Object[] arr = (Object[]) in.readValue(UserPrivilegeInfo.class.getClassLoader());
        if (arr != null) {
            privilegeInfoArr = Arrays.copyOf(arr, arr.length, UserPrivilegeInfo[].class);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(level);
        out.writeValue(privilegeInfoArr);
    }

    public UserPrivilegeInfo[] privilegeInfoArr;

    public static UserLevelPrivilegeInfo parseLevelPrivilege(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserLevelPrivilegeInfo info = new UserLevelPrivilegeInfo();
        info.level = json.optInt("level");
        ArrayList<UserPrivilegeInfo> list = UserPrivilegeInfo.parse(json.optJSONArray("list"));
        if (list != null) {
            info.privilegeInfoArr = list.toArray(new UserPrivilegeInfo[list.size()]);
        }
        return info;
    }
}
