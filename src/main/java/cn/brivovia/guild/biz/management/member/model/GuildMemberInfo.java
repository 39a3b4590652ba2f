/*
 * Models one guild member, built either from a server JSON object or from a Parcel. parse walks a
 * JSONArray and hands each element to toGuildMember. toGuildMember fills fields with the org.json
 * opt getters, so missing keys become 0, false or an empty string instead of errors. The role
 * constants name values that can appear in roleTypes. writeToParcel and the private Parcel
 * constructor share one field order, which differs from the JSON read order and must be kept in
 * step on both sides.
 */
package cn.brivovia.guild.biz.management.member.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.GuildMemberInfoCreator;

/**
 * 成员基本信息
 *
 */
public class GuildMemberInfo implements Parcelable {
    /**
     * Values that can appear in roleTypes; BusinessCardInfo, for example, compares entries against
     * 9.
     */
    public static final int ROLE_TYPE_MEMBER = 1;// 普通成员
    public static final int ROLE_TYPE_PRESIDENT = 8;// 会长
    public static final int ROLE_TYPE_VICE_PRESIDENT = 9;// 副会长
    public static final int ROLE_TYPE_ARMY_ADMIN = 19; // 军团长

    public long ucId;//UC id 标识
    public String userName;//用户昵称
    public String logoUrl;//用户头像url
    public int contribution;//已使用贡献值
    public int remainContribution;//剩余贡献值
    public int level;//等级
    public int[] roleTypes;//帮会内角色
    public String[] titles;//称号
    public String levelTitle;//等级称号
    public String designation;
    public boolean isSpokesman;//是否为代言人
    public boolean isActivated;//是否已激活帮会账号
    public long joinTime;// 加入帮会时间
    /**
     * Selection state for the client only: it is never read from JSON but does travel through the
     * Parcel.
     */
    public boolean isChecked;//客户端用

    // 解析成员基本信息列表
    public static ArrayList<GuildMemberInfo> parse(JSONArray array) {
        // Null and empty arrays both give null rather than an empty list, so callers must check
        // for null.
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<GuildMemberInfo> memberInfos = new ArrayList<GuildMemberInfo>();
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            // Elements that are not JSON objects come back null from optJSONObject and are
            // skipped, so the result can be shorter than the input array.
            GuildMemberInfo memberInfo = toGuildMember(object);
            if (memberInfo != null) {
                memberInfos.add(memberInfo);
            }
        }
        return memberInfos;
    }

    public static GuildMemberInfo toGuildMember(JSONObject object) {
        if (object == null)
            return null;
        GuildMemberInfo info = new GuildMemberInfo();
        // Missing keys fall back to the opt defaults: 0 for numbers and an empty string for text.
        info.ucId = object.optLong("ucid");
        info.userName = object.optString("userName");
        info.logoUrl = object.optString("logoUrl");
        info.contribution = object.optInt("contribution");
        info.remainContribution = object.optInt("remainContribution");
        info.level = object.optInt("level");
        JSONArray arrayRole = object.optJSONArray("roleTypes");
        // roleTypes and titles are always non-null. A missing or non-array value yields a
        // zero-length array.
        int size = arrayRole != null ? arrayRole.length() : 0;
        info.roleTypes = new int[size];
        for (int i = 0; i < size; i++) {
            info.roleTypes[i] = arrayRole.optInt(i);
        }

        JSONArray arrayTitle = object.optJSONArray("titles");
        size = arrayTitle != null ? arrayTitle.length() : 0;
        info.titles = new String[size];
        for (int j = 0; j < size; j++) {
            info.titles[j] = arrayTitle.optString(j);
        }
        info.levelTitle = object.optString("levelTitle");
        info.designation=object.optString("designation");
        // Each flag is true only for the exact integer 1; 0, 2 or a missing key all give false.
        info.isSpokesman = object.optInt("isSpokesman") == 1;
        info.isActivated = object.optInt("isActivated") == 1;
        info.joinTime = object.optLong("joinTime");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.ucId);
        dest.writeString(this.userName);
        // Each boolean is packed as one byte, 1 for true and 0 for false. The constructor treats
        // any non-zero byte as true.
        dest.writeByte(isActivated ? (byte) 1 : (byte) 0);
        dest.writeByte(isSpokesman ? (byte) 1 : (byte) 0);
        dest.writeInt(this.contribution);
        dest.writeInt(this.remainContribution);
        dest.writeInt(this.level);
        dest.writeIntArray(this.roleTypes);
        dest.writeStringArray(this.titles);
        dest.writeString(levelTitle);
        dest.writeString(designation);
        dest.writeString(this.logoUrl);
        dest.writeLong(joinTime);
        dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
    }

    public GuildMemberInfo() {
    }

    /**
     * Lets the external GuildMemberInfoCreator reach the private Parcel constructor; the creator
     * argument only selects this overload.
     */
    public GuildMemberInfo(Parcel in, GuildMemberInfoCreator creator) {
        this(in);
    }

    /**
     * Must read in the same order writeToParcel writes. For example, the two flag bytes come right
     * after userName; if they moved, every later value would be misread.
     */
    private GuildMemberInfo(Parcel in) {
        this.ucId = in.readLong();
        this.userName = in.readString();
        this.isActivated = in.readByte() != 0;
        this.isSpokesman = in.readByte() != 0;
        this.contribution = in.readInt();
        this.remainContribution = in.readInt();
        this.level = in.readInt();
        this.roleTypes = in.createIntArray();
        this.titles = in.createStringArray();
        this.levelTitle = in.readString();
        this.designation = in.readString();
        this.logoUrl = in.readString();
        this.joinTime = in.readLong();
        this.isChecked = in.readByte() != 0;
    }

    public static final Creator<GuildMemberInfo> CREATOR = new GuildMemberInfoCreator();
}
