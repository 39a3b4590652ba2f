package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserPrivilegeInfoCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPrivilegeInfo implements Parcelable {

    public static final Parcelable.Creator<UserPrivilegeInfo> CREATOR = new UserPrivilegeInfoCreator();

    public int unGetPrivilege;
    public String privilegeName;

    public UserPrivilegeInfo() {
    }

    public UserPrivilegeInfo(Parcel in, Object unused) {
        unGetPrivilege = in.readInt();
        privilegeName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(unGetPrivilege);
        out.writeString(privilegeName);
    }

    public static UserPrivilegeInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserPrivilegeInfo info = new UserPrivilegeInfo();
        info.unGetPrivilege = json.optInt("unGetPrivilege");
        info.privilegeName = json.optString("privilegeName");
        return info;
    }

    public static ArrayList<UserPrivilegeInfo> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<UserPrivilegeInfo> list = new ArrayList<UserPrivilegeInfo>();
        for (int i = 0; i < array.length(); i++) {
            UserPrivilegeInfo item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
