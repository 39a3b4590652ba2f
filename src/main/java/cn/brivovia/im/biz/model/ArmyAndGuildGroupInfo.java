/*
 * Builds group info from a combined server response. parseGroupInfo fills the base group fields
 * from the group callback's data object, then parseMemberInfo adds the current user's receive
 * setting and role from the member callback's data. The class adds no fields of its own, so
 * parcelling, equality and the role and type checks all come from BaseGroupInfo.
 */
package cn.brivovia.im.biz.model;

import android.os.Parcel;

import org.json.JSONObject;

import unnamed.ArmyAndGuildGroupInfoCreator;

public class ArmyAndGuildGroupInfo extends BaseGroupInfo {

    /**
     * The creator argument is ignored. This is how ArmyAndGuildGroupInfoCreator reaches the
     * private Parcel constructor.
     */
    public ArmyAndGuildGroupInfo(Parcel in, ArmyAndGuildGroupInfoCreator creator) {
        this(in);
    }

    public ArmyAndGuildGroupInfo() {
    }

    public static ArmyAndGuildGroupInfo parseCombineData(JSONObject jsonObject) {
        // Both callback objects and their "data" objects must be present. optJSONObject returns
        // null for a missing key, and the next call on that null throws NullPointerException.
        JSONObject groupInfoCb = jsonObject.optJSONObject("im_group_info_callback");
        ArmyAndGuildGroupInfo groupInfo = parseGroupInfo(groupInfoCb.optJSONObject("data"));

        JSONObject memberInfoCb = jsonObject.optJSONObject("im_member_info_callback");
        parseMemberInfo(groupInfo, memberInfoCb.optJSONObject("data"));
        return groupInfo;
    }

    /**
     * 解析用户在群里的身份
     *
     * @param jsonObject G4返回的数据
     */
    public static void parseMemberInfo(ArmyAndGuildGroupInfo groupInfo, JSONObject jsonObject) {
        // A missing roleType leaves groupRole at 0, which none of the role checks match, so
        // isJoined() is false.
        groupInfo.receiveType = jsonObject.optInt("msgReceiveType");
        groupInfo.groupRole = jsonObject.optInt("roleType");
    }

    /**
     * 解析群基本属性信息（公会、战队、普通群）
     *
     * @param jsonObject G4返回的数据
     */
    public static ArmyAndGuildGroupInfo parseGroupInfo(JSONObject jsonObject) {
        ArmyAndGuildGroupInfo groupInfo = new ArmyAndGuildGroupInfo();

        groupInfo.groupId = jsonObject.optLong("groupId");
        groupInfo.groupType = jsonObject.optInt("type");
        groupInfo.groupName = jsonObject.optString("name");
        groupInfo.groupLogoUrl = jsonObject.optString("logoUrl");
        groupInfo.totalMember = jsonObject.optInt("totalMember");
        groupInfo.announcement = jsonObject.optString("announcement");
        groupInfo.summary = jsonObject.optString("summary");
        // A missing key gives 0 here, replacing the field's default of 1, and getJoinPermission
        // then shows the approval text for it.
        groupInfo.joinPermission = jsonObject.optInt("joinPermission");
        groupInfo.gameId = jsonObject.optInt("gameId");
        groupInfo.gameName = jsonObject.optString("gameName");
        groupInfo.ownerId = jsonObject.optLong("ownerUcid");
        groupInfo.ownerName = jsonObject.optString("ownerName");
        groupInfo.memberLimit = jsonObject.optInt("maxMemberLimit");
        groupInfo.adminLimit = jsonObject.optInt("maxAdminLimit");

        return groupInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArmyAndGuildGroupInfo> CREATOR = new ArmyAndGuildGroupInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private ArmyAndGuildGroupInfo(Parcel in) {
        super(in);
    }
}
