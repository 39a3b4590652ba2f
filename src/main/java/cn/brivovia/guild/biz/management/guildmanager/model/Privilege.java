package cn.brivovia.guild.biz.management.guildmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PrivilegeCreator;

/**
 * 用户在公会中拥有的权限
 */
public class Privilege implements Parcelable {
    public List<PrivilegeInfo> privilegeInfoList;

    public static Privilege parse(JSONObject json) {
        Privilege privilege = new Privilege();
        privilege.privilegeInfoList = new ArrayList<PrivilegeInfo>();
        JSONArray list = json != null ? json.optJSONArray("list") : null;
        int size = list != null ? list.length() : 0;
        for (int i = 0; i < size; i++) {
            PrivilegeInfo info = PrivilegeInfo.parse(list.optJSONObject(i));
            if (info != null) {
                privilege.privilegeInfoList.add(info);
            }
        }
        return privilege;
    }

    /** Whether one of the privileges has the given code. */
    public boolean hasPrivilege(String code) {
        if (privilegeInfoList != null) {
            for (PrivilegeInfo info : privilegeInfoList) {
                if (code != null && code.equals(info.code)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.privilegeInfoList);
    }

    public Privilege() {
    }

    public Privilege(Parcel in, PrivilegeCreator creator) {
        this.privilegeInfoList = in.createTypedArrayList(PrivilegeInfo.CREATOR);
    }

    public static final Creator<Privilege> CREATOR = new PrivilegeCreator();
}
