/*
 * Bundles one member's basic info with the groups that member has joined, so a name-card screen
 * can receive both through a single Parcel. The member travels as a nested Parcelable and the
 * groups as a typed list rebuilt with GuildGroupInfo.CREATOR.
 */
package cn.brivovia.guild.biz.management.member.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.armygroup.model.GuildGroupInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.BusinessCardInfoCreator;

/**
 * 名片信息
 *
 */
public class BusinessCardInfo implements Parcelable {

    public GuildMemberInfo guildMemberInfo;//帮会成员信息
    public List<GuildGroupInfo> joinedList;//参与的军团列表

    /**
     * 角色列表中是否含有 ROLE_TYPE_VICE_PRESIDENT
     * @param guildRoleTypes 帮会内角色列表
     * @return 含有时为 true
     */
    public boolean isGuildPresident(int[] guildRoleTypes){
        // Stops at the first match. An empty array gives false, and a null array throws
        // NullPointerException in the for-each loop.
        boolean isPresident = false;
        for (int roleType : guildRoleTypes){
            if (roleType == GuildMemberInfo.ROLE_TYPE_VICE_PRESIDENT){
                isPresident = true;
                break;
            }
        }
        return isPresident;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested member is written before the list and read back with GuildMemberInfo's class
        // loader, so this order must stay the same on both sides.
        dest.writeParcelable(guildMemberInfo, 0);
        dest.writeTypedList(joinedList);
    }

    public BusinessCardInfo() {
    }

    public BusinessCardInfo(Parcel in, BusinessCardInfoCreator creator) {
        this(in);
    }

    private BusinessCardInfo(Parcel in) {
        this.guildMemberInfo = in.readParcelable(GuildMemberInfo.class.getClassLoader());
        // joinedList is always non-null after unparcelling, even when the written list had no
        // entries.
        joinedList = new ArrayList<GuildGroupInfo>();
        in.readTypedList(joinedList, GuildGroupInfo.CREATOR);
    }

    public static final Parcelable.Creator<BusinessCardInfo> CREATOR = new BusinessCardInfoCreator();
}
