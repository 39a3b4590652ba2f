/*
 * Holds one guild's profile and counters. parse fills it from a server JSON object, toJsonObject
 * turns it back into a smaller JSON object, and the Parcelable methods carry it between Android
 * components. writeToParcel and the private Parcel constructor are a pair: a parcel stores values
 * by position, not by name, so both must handle the same fields in the same order. The PARAM_
 * constants are the JSON keys that parse and toJsonObject share; parse reads every other key from
 * a string literal.
 */
package cn.brivovia.guild.biz.myguild.guildinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuildInfoCreator;

/**
 * 公会信息
 */
public class GuildInfo implements Parcelable {

    /**
     * Android rebuilds Parcelable objects through this static CREATOR field, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<GuildInfo> CREATOR = new GuildInfoCreator();

    /**
     * These keys are shared by parse and toJsonObject, so renaming one changes both the input and
     * the output format.
     */
    public static final String PARAM_GUILD_ID = "guildId";
    public static final String PARAM_GUILD_NAME = "name";
    public static final String PARAM_GUILD_SUMMARY = "summary";
    public static final String PARAM_GUILD_LOGO_URL = "imageUrl";
    public static final String PARAM_GUILD_SLOGAN = "slogan";
    public static final String PARAM_GUILD_PREFIX = "prefix";
    public static final String PARAM_GUILD_JOIN_AUTH = "joinPermission";
    public static final String PARAM_GUILD_BACKGROUND_IMAGE_URL = "backgroundImageUrl";
    public static final String PARAM_GUILD_ACTIVATED_USERS = "activatedUsers";
    public static final String PARAM_GUILD_RENAME_TIME = "remainRenameTime";

    public int ownerID;                 //会长ID
    public long guildID;                //公会ID
    public String name;                 //公会名
    public String summary;              //公会简介
    public String logoUrl;              //公会logo
    public int level;                   //公会等级
    public String slogan;               //公会标识语
    public int totalUsers;              //总成员数
    public String prefix;               //公会前缀
    public int joinPermisson;           //入会权限
    public int status;                  //公会状态
    public int settleGameLimit;         //结算赛事限制数量
    public int settleGameCount;         //结算赛事数量
    public int coinCount;               //金币数量
    public int contribution;            //总贡献数
    public int remainContribution;      //剩余贡献数
    public int unSettleGameCount;       //未结算赛事数量
    public int unSettleGameLimit;       //未结算赛事最大数量
    public int userLimit;               //人数上限
    public int canJoin;                 //是否可加入
    public String backgroundImageUrl;   //公会背景图
    public String levelImageUrl;        //公会等级图标
    public int activatedUsers;          //达标活跃度数
    public int remainRenameTime;        //剩余改名次数

    /**
     * Only delegates to the private Parcel reader. The creator argument is never read, so any
     * value, including null, gives the same result.
     */
    public GuildInfo(Parcel in, GuildInfoCreator creator) {
        this(in);
    }

    public GuildInfo() {
    }

    /**
     * Remaining settle slots, computed as limit minus count, e.g. limit 10 and count 7 give 3. The
     * result goes negative if the count ever exceeds the limit.
     */
    public int getRestSettleGameCount() {
        return settleGameLimit - settleGameCount;
    }

    /**
     * Same arithmetic for unsettled games, e.g. limit 5 and count 5 give 0.
     */
    public int getRestUnSettleGameCount() {
        return unSettleGameLimit - unSettleGameCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always returns a new object. For null input every field keeps its Java default (0 for
     * numbers, null for strings). For non-null input, optInt and optLong give 0 for a missing or
     * non-numeric key, and optString gives an empty string for a missing key.
     */
    public static GuildInfo parse(JSONObject jsonObject) {
        GuildInfo info = new GuildInfo();
        if (jsonObject != null) {
            // The owner id comes from the key "ucId", not from a PARAM_ constant, and toJsonObject
            // does not write it back.
            info.ownerID = jsonObject.optInt("ucId");
            info.guildID = jsonObject.optLong(PARAM_GUILD_ID);
            info.name = jsonObject.optString(PARAM_GUILD_NAME);
            info.summary = jsonObject.optString(PARAM_GUILD_SUMMARY);
            info.logoUrl = jsonObject.optString(PARAM_GUILD_LOGO_URL);
            info.level = jsonObject.optInt("level");
            info.slogan = jsonObject.optString(PARAM_GUILD_SLOGAN);
            info.totalUsers = jsonObject.optInt("totalUsers");
            info.prefix = jsonObject.optString(PARAM_GUILD_PREFIX);
            info.joinPermisson = jsonObject.optInt(PARAM_GUILD_JOIN_AUTH);
            info.status = jsonObject.optInt("status");
            info.settleGameLimit = jsonObject.optInt("settleGameLimit");
            info.settleGameCount = jsonObject.optInt("settleGameCount");
            info.coinCount = jsonObject.optInt("coinCount");
            info.contribution = jsonObject.optInt("contribution");
            info.remainContribution = jsonObject.optInt("remainContribution");
            info.unSettleGameCount = jsonObject.optInt("unSettleGameCount");
            info.unSettleGameLimit = jsonObject.optInt("unSettleGameLimit");
            info.userLimit = jsonObject.optInt("userLimit");
            info.canJoin = jsonObject.optInt("canJoin");
            info.backgroundImageUrl = jsonObject.optString(PARAM_GUILD_BACKGROUND_IMAGE_URL);
            info.levelImageUrl = jsonObject.optString("levelImageUrl");
            info.activatedUsers = jsonObject.optInt(PARAM_GUILD_ACTIVATED_USERS);
            info.remainRenameTime = jsonObject.optInt(PARAM_GUILD_RENAME_TIME);
        }
        return info;
    }

    /**
     * Writes only seven fields: id, name, summary, logo, slogan, prefix and background image.
     * Feeding the result to parse therefore leaves every counter at 0. Android's put with a null
     * value removes the key, so null strings are left out rather than written as null.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put(PARAM_GUILD_ID, guildID);
            object.put(PARAM_GUILD_NAME, name);
            object.put(PARAM_GUILD_SUMMARY, summary);
            object.put(PARAM_GUILD_LOGO_URL, logoUrl);
            object.put(PARAM_GUILD_SLOGAN, slogan);
            object.put(PARAM_GUILD_PREFIX, prefix);
            object.put(PARAM_GUILD_BACKGROUND_IMAGE_URL, backgroundImageUrl);
        } catch (JSONException e) {
            // A failed put ends the try block, so the object returned holds only the keys put
            // before the failure.
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here is the order the private constructor reads in. Adding, removing or
        // moving a field means the same change there.
        out.writeInt(ownerID);
        out.writeLong(guildID);
        out.writeString(name);
        out.writeString(summary);
        out.writeString(logoUrl);
        out.writeInt(level);
        out.writeString(slogan);
        out.writeInt(totalUsers);
        out.writeString(prefix);
        out.writeInt(joinPermisson);
        out.writeInt(status);
        out.writeInt(settleGameLimit);
        out.writeInt(settleGameCount);
        out.writeInt(coinCount);
        out.writeInt(contribution);
        out.writeInt(remainContribution);
        out.writeInt(unSettleGameCount);
        out.writeInt(unSettleGameLimit);
        out.writeInt(userLimit);
        out.writeInt(canJoin);
        out.writeString(backgroundImageUrl);
        out.writeString(levelImageUrl);
        out.writeInt(activatedUsers);
        out.writeInt(remainRenameTime);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. For example, reading name before
     * guildID would misread every value after it.
     */
    private GuildInfo(Parcel in) {
        this.ownerID = in.readInt();
        this.guildID = in.readLong();
        this.name = in.readString();
        this.summary = in.readString();
        this.logoUrl = in.readString();
        this.level = in.readInt();
        this.slogan = in.readString();
        this.totalUsers = in.readInt();
        this.prefix = in.readString();
        this.joinPermisson = in.readInt();
        this.status = in.readInt();
        this.settleGameLimit = in.readInt();
        this.settleGameCount = in.readInt();
        this.coinCount = in.readInt();
        this.contribution = in.readInt();
        this.remainContribution = in.readInt();
        this.unSettleGameCount = in.readInt();
        this.unSettleGameLimit = in.readInt();
        this.userLimit = in.readInt();
        this.canJoin = in.readInt();
        this.backgroundImageUrl = in.readString();
        this.levelImageUrl = in.readString();
        this.activatedUsers = in.readInt();
        this.remainRenameTime = in.readInt();
    }
}
