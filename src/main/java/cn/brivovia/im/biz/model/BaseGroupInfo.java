/*
 * Holds a group's base attributes plus the current user's role and message-receive setting in it.
 * The int codes are read through small predicates: groupRole 1 to 4 means owner, manager, member
 * or temporary manager, and groupType 1 to 3 means common, guild or army. equals, hashCode, clone
 * and both Parcel methods each cover all 16 instance fields, so a new field has to be added to all
 * five. The Parcel write and read order must stay identical, since subclasses such as
 * ArmyAndGuildGroupInfo serialise only through them.
 */
package cn.brivovia.im.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.app.BrivoViaClientApplication;

import unnamed.BaseGroupInfoCreator;

/**
 * 群（公会、战队、普通群）基本属性信息
 */
public class BaseGroupInfo implements Parcelable {

    /**
     * Values of groupType, checked by isGroup, isGuildGroup and isArmyGroup.
     */
    public static final int GROUP_TYPE_COMMON = 1;
    public static final int GROUP_TYPE_GUILD = 2;
    public static final int GROUP_TYPE_ARMY = 3;

    /**
     * 群ID
     */
    public long groupId;
    /**
     * 群类型 1:普通聊天类圈子；2:公会；3:战队
     */
    public int groupType;
    /**
     * 群名称
     */
    public String groupName;
    /**
     * 群头像
     */
    public String groupLogoUrl;
    /**
     * 群成员总数
     */
    public int totalMember;
    /**
     * 群公告
     */
    public String announcement;
    /**
     * 群简介
     */
    public String summary;
    /**
     * 加入权限（1-同意 2-拒绝 3-审批）
     */
    public int joinPermission = 1;
    /**
     * 游戏id
     */
    public long gameId;
    /**
     * 游戏名字
     */
    public String gameName;
    /**
     * 群主UCID
     */
    public long ownerId;
    /**
     * 群主名称
     */
    public String ownerName;
    /**
     * 成员上限
     */
    public int memberLimit;
    /**
     * 管理员上限
     */
    public int adminLimit;
    /**
     * 群角色类型
     */
    public int groupRole;

    /**
     * 成员在群里的接收设置 1：接收消息并通知；2：接收消息仅提示；3：屏蔽消息
     */
    public int receiveType = 1;

    public boolean isOwner() {
        return groupRole == 1;
    }

    public boolean isManager() {
        return groupRole == 2;
    }

    public boolean isNormalMember() {
        return groupRole == 3;
    }

    public boolean isTempManager() {
        return groupRole == 4;
    }

    /**
     * Only roles 1 to 4 count as joined. The default groupRole of 0, or any other value, gives
     * false.
     */
    public boolean isJoined() {
        return isOwner() || isManager() || isNormalMember() || isTempManager();
    }

    /**
     * True only for the common type 1, not for guilds or armies.
     */
    public boolean isGroup() {
        return groupType == GROUP_TYPE_COMMON;
    }

    public boolean isArmyGroup() {
        return groupType == GROUP_TYPE_ARMY;
    }

    public boolean isGuildGroup() {
        return groupType == GROUP_TYPE_GUILD;
    }

    /**
     * 获取群加群方式名称
     */
    public String getJoinPermission() {
        // 1 gives the allow text and 2 the reject text. Every other value, including 3 and the 0
        // from a missing JSON key, gives the approval text. The application instance must exist to
        // resolve the strings.
        return joinPermission == 1
                ? BrivoViaClientApplication.getAppInstance().getString(R.string.im_permission_allow)
                : joinPermission == 2
                ? BrivoViaClientApplication.getAppInstance().getString(R.string.im_permission_reject)
                : BrivoViaClientApplication.getAppInstance().getString(R.string.im_permission_approval);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an ArmyAndGuildGroupInfo never equals a plain
        // BaseGroupInfo, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        BaseGroupInfo that = (BaseGroupInfo) o;

        if (adminLimit != that.adminLimit) return false;
        if (gameId != that.gameId) return false;
        if (groupId != that.groupId) return false;
        if (groupRole != that.groupRole) return false;
        if (groupType != that.groupType) return false;
        if (joinPermission != that.joinPermission) return false;
        if (memberLimit != that.memberLimit) return false;
        if (ownerId != that.ownerId) return false;
        if (receiveType != that.receiveType) return false;
        if (totalMember != that.totalMember) return false;
        // Strings compare null-safely: two nulls are equal, but null and "" are not.
        if (announcement != null ? !announcement.equals(that.announcement) : that.announcement != null) return false;
        if (gameName != null ? !gameName.equals(that.gameName) : that.gameName != null) return false;
        if (groupLogoUrl != null ? !groupLogoUrl.equals(that.groupLogoUrl) : that.groupLogoUrl != null) return false;
        if (groupName != null ? !groupName.equals(that.groupName) : that.groupName != null) return false;
        if (ownerName != null ? !ownerName.equals(that.ownerName) : that.ownerName != null) return false;
        if (summary != null ? !summary.equals(that.summary) : that.summary != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 16 fields as equals, so equal objects hash equally. Longs are folded by
        // XOR of their high and low halves, and null strings add 0.
        int result = (int) (groupId ^ (groupId >>> 32));
        result = 31 * result + groupType;
        result = 31 * result + (groupName != null ? groupName.hashCode() : 0);
        result = 31 * result + (groupLogoUrl != null ? groupLogoUrl.hashCode() : 0);
        result = 31 * result + totalMember;
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (announcement != null ? announcement.hashCode() : 0);
        result = 31 * result + (int) (gameId ^ (gameId >>> 32));
        result = 31 * result + (gameName != null ? gameName.hashCode() : 0);
        result = 31 * result + (int) (ownerId ^ (ownerId >>> 32));
        result = 31 * result + (ownerName != null ? ownerName.hashCode() : 0);
        result = 31 * result + memberLimit;
        result = 31 * result + adminLimit;
        result = 31 * result + joinPermission;
        result = 31 * result + groupRole;
        result = 31 * result + receiveType;
        return result;
    }


    /**
     * 克隆自身
     */
    @Override
    public BaseGroupInfo clone() {
        // Always creates a plain BaseGroupInfo, whatever the runtime class, and copies all 16
        // fields. String references are shared, not duplicated.
        BaseGroupInfo o = new BaseGroupInfo();
        o.groupId = this.groupId;
        o.groupType = this.groupType;
        o.groupName = this.groupName;
        o.groupLogoUrl = this.groupLogoUrl;
        o.totalMember = this.totalMember;
        o.summary = this.summary;
        o.announcement = this.announcement;
        o.gameId = this.gameId;
        o.gameName = this.gameName;
        o.ownerId = this.ownerId;
        o.ownerName = this.ownerName;
        o.memberLimit = this.memberLimit;
        o.adminLimit = this.adminLimit;
        o.joinPermission = this.joinPermission;
        o.groupRole = this.groupRole;
        o.receiveType = this.receiveType;
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseGroupInfo> CREATOR = new BaseGroupInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is groupId, groupType, groupName, groupLogoUrl, totalMember, summary,
        // announcement, gameId, gameName, ownerId, ownerName, memberLimit, adminLimit,
        // joinPermission, groupRole, receiveType. The Parcel constructor reads the same sequence,
        // and any mismatch shifts every later value.
        dest.writeLong(this.groupId);
        dest.writeInt(this.groupType);
        dest.writeString(this.groupName);
        dest.writeString(this.groupLogoUrl);
        dest.writeInt(this.totalMember);
        dest.writeString(this.summary);
        dest.writeString(this.announcement);
        dest.writeLong(this.gameId);
        dest.writeString(this.gameName);
        dest.writeLong(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeInt(this.memberLimit);
        dest.writeInt(this.adminLimit);
        dest.writeInt(this.joinPermission);
        dest.writeInt(this.groupRole);
        dest.writeInt(this.receiveType);
    }

    public BaseGroupInfo() {
    }

    /**
     * Public so that subclasses can call super(in). It reads the values written by writeToParcel
     * in exactly that order.
     */
    public BaseGroupInfo(Parcel in) {
        this.groupId = in.readLong();
        this.groupType = in.readInt();
        this.groupName = in.readString();
        this.groupLogoUrl = in.readString();
        this.totalMember = in.readInt();
        this.summary = in.readString();
        this.announcement = in.readString();
        this.gameId = in.readLong();
        this.gameName = in.readString();
        this.ownerId = in.readLong();
        this.ownerName = in.readString();
        this.memberLimit = in.readInt();
        this.adminLimit = in.readInt();
        this.joinPermission = in.readInt();
        this.groupRole = in.readInt();
        this.receiveType = in.readInt();
    }
}
