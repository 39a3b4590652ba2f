package cn.brivovia.im.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 群成员信息
 */
public class GroupMemberInfo implements Parcelable {

    /** 成员UCID */
    public long ucid;
    /** 用户昵称 */
    public String userName;
    /** 头像 */
    public String logoUrl;
    /** 性别 0:女 1:男 2:未知 */
    public int gender = 2;
    /** 群角色 1:群主 2:管理员 3:成员 4:临时管理员 */
    public int roleType;
    /** 成员等级 */
    public int memberLevel;
    /** 等级名称 */
    public String levelName;
    /** 群名片 */
    public String groupNickname;
    /** 禁言状态 0:可以聊天 1:禁止聊天 */
    public int gagedState;
    /** 入群时间 */
    public long joinTime;
    /** 年龄 */
    public int age;
    /** 省份 */
    public String province;
    /** 城市 */
    public String city;

    public GroupMemberInfo() {
    }

    public static GroupMemberInfo parseGroupMemberInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GroupMemberInfo info = new GroupMemberInfo();
        info.ucid = jsonObject.optLong("ucid");
        info.userName = jsonObject.optString("userName");
        info.logoUrl = jsonObject.optString("logoUrl");
        info.gender = jsonObject.optInt("gender", 2);
        info.roleType = jsonObject.optInt("roleType");
        info.memberLevel = jsonObject.optInt("memberLevel");
        info.levelName = jsonObject.optString("levelName");
        info.groupNickname = jsonObject.optString("nickname");
        info.gagedState = jsonObject.optInt("gagedState");
        info.joinTime = jsonObject.optLong("joinTime");
        info.age = jsonObject.optInt("age");
        info.province = jsonObject.optString("province");
        info.city = jsonObject.optString("city");
        return info;
    }

    public static ArrayList<GroupMemberInfo> parseGroupMemberInfoList(JSONObject jsonObject) {
        ArrayList<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                GroupMemberInfo info = parseGroupMemberInfo(array.optJSONObject(i));
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * 合并：传入的信息不为null时，覆盖全部属性，返回当前对象（缓存中的对象保持不变地被更新）
     */
    public GroupMemberInfo merge(GroupMemberInfo from) {
        if (from != null) {
            ucid = from.ucid;
            userName = from.userName;
            logoUrl = from.logoUrl;
            gender = from.gender;
            roleType = from.roleType;
            memberLevel = from.memberLevel;
            levelName = from.levelName;
            groupNickname = from.groupNickname;
            gagedState = from.gagedState;
            joinTime = from.joinTime;
            age = from.age;
            province = from.province;
            city = from.city;
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return ucid == ((GroupMemberInfo) o).ucid;
    }

    @Override
    public int hashCode() {
        return (int) (ucid ^ (ucid >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.ucid);
        dest.writeString(this.userName);
        dest.writeString(this.logoUrl);
        dest.writeInt(this.gender);
        dest.writeInt(this.roleType);
        dest.writeInt(this.memberLevel);
        dest.writeString(this.levelName);
        dest.writeString(this.groupNickname);
        dest.writeInt(this.gagedState);
        dest.writeLong(this.joinTime);
        dest.writeInt(this.age);
        dest.writeString(this.province);
        dest.writeString(this.city);
    }

    protected GroupMemberInfo(Parcel in) {
        this.ucid = in.readLong();
        this.userName = in.readString();
        this.logoUrl = in.readString();
        this.gender = in.readInt();
        this.roleType = in.readInt();
        this.memberLevel = in.readInt();
        this.levelName = in.readString();
        this.groupNickname = in.readString();
        this.gagedState = in.readInt();
        this.joinTime = in.readLong();
        this.age = in.readInt();
        this.province = in.readString();
        this.city = in.readString();
    }

    public static final Creator<GroupMemberInfo> CREATOR = new Creator<GroupMemberInfo>() {
        @Override
        public GroupMemberInfo createFromParcel(Parcel source) {
            return new GroupMemberInfo(source);
        }

        @Override
        public GroupMemberInfo[] newArray(int size) {
            return new GroupMemberInfo[size];
        }
    };
}
