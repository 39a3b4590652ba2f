package cn.brivovia.im.biz.model;

import android.os.Parcel;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 普通群信息：基本属性加上本人的群名片和是否隐藏群号
 */
public class GroupInfo extends BaseGroupInfo {

    /** 本人在群里的名片 */
    public String groupCardName;
    /** 是否隐藏群号 */
    public boolean isHiddenGroupId;

    public GroupInfo() {
    }

    /**
     * 解析群信息（group.basic.get / search / list 的单项）
     */
    public static GroupInfo parseGroupInfo(JSONObject jsonObject) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.groupId = jsonObject.optLong("groupId");
        groupInfo.groupType = jsonObject.optInt("type", GROUP_TYPE_COMMON);
        groupInfo.groupName = jsonObject.optString("name");
        groupInfo.groupLogoUrl = jsonObject.optString("logoUrl");
        groupInfo.totalMember = jsonObject.optInt("totalMember");
        groupInfo.announcement = jsonObject.optString("announcement");
        groupInfo.summary = jsonObject.optString("summary");
        groupInfo.joinPermission = jsonObject.optInt("joinPermission", 1);
        groupInfo.gameId = jsonObject.optLong("gameId");
        groupInfo.gameName = jsonObject.optString("gameName");
        groupInfo.ownerId = jsonObject.optLong("ownerUcid");
        groupInfo.ownerName = jsonObject.optString("ownerName");
        groupInfo.memberLimit = jsonObject.optInt("maxMemberLimit");
        groupInfo.adminLimit = jsonObject.optInt("maxAdminLimit");
        groupInfo.groupRole = jsonObject.optInt("roleType");
        groupInfo.receiveType = jsonObject.optInt("msgReceiveType", 1);
        groupInfo.groupCardName = jsonObject.optString("nickname");
        groupInfo.isHiddenGroupId = jsonObject.optBoolean("isHiddenGroupId");
        return groupInfo;
    }

    public static ArrayList<GroupInfo> parseGroupInfoList(JSONObject jsonObject) {
        ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(parseGroupInfo(item));
                }
            }
        }
        return list;
    }

    /**
     * 从合并请求的原始回包中找出第一个失败的子请求状态（code, msg）；都成功或没有子请求时返回null
     */
    public static Pair<Integer, String> parseGroupInfoState(JSONObject body) {
        JSONObject data = body.optJSONObject("data");
        if (data == null) {
            return null;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            JSONObject sub = data.optJSONObject(keys.next());
            JSONObject state = sub == null ? null : sub.optJSONObject("state");
            if (state != null) {
                int code = state.optInt("code");
                if (code != 200 && code != 2000000 && code != 2000001) {
                    return new Pair<Integer, String>(code, state.optString("msg"));
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        GroupInfo that = (GroupInfo) o;
        if (isHiddenGroupId != that.isHiddenGroupId) return false;
        return groupCardName != null ? groupCardName.equals(that.groupCardName) : that.groupCardName == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (groupCardName != null ? groupCardName.hashCode() : 0);
        result = 31 * result + (isHiddenGroupId ? 1 : 0);
        return result;
    }

    @Override
    public GroupInfo clone() {
        GroupInfo copy = new GroupInfo();
        copy.groupId = this.groupId;
        copy.groupType = this.groupType;
        copy.groupName = this.groupName;
        copy.groupLogoUrl = this.groupLogoUrl;
        copy.totalMember = this.totalMember;
        copy.summary = this.summary;
        copy.announcement = this.announcement;
        copy.gameId = this.gameId;
        copy.gameName = this.gameName;
        copy.ownerId = this.ownerId;
        copy.ownerName = this.ownerName;
        copy.memberLimit = this.memberLimit;
        copy.adminLimit = this.adminLimit;
        copy.joinPermission = this.joinPermission;
        copy.groupRole = this.groupRole;
        copy.receiveType = this.receiveType;
        copy.groupCardName = this.groupCardName;
        copy.isHiddenGroupId = this.isHiddenGroupId;
        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.groupCardName);
        dest.writeByte(this.isHiddenGroupId ? (byte) 1 : (byte) 0);
    }

    protected GroupInfo(Parcel in) {
        super(in);
        this.groupCardName = in.readString();
        this.isHiddenGroupId = in.readByte() != 0;
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
