/*
 * Represents a guild gift package from the server and carries it between components as a Parcel.
 * buildNoticeList reads one JSON object into an instance, and parse applies it to each element of
 * an array. AssignGiftInfo also calls buildNoticeList for its nested gift. getPutAwayNextType
 * toggles between the type values 1 and 2.
 */
package cn.brivovia.guild.biz.gift.model.parcel;

import unnamed.GuildGiftInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ListUtils;

/**
 * 礼包信息
 */
public class GuildGiftInfo implements Parcelable {

    public String kaId;             //联运礼包kaid(不能为空)
    public String sceneId;          //场景Id
    public String name;             //礼包名称
    public int assignType;          //分配类型(0:新申领；1：转赠；2：协助)
    public long gameId;             //游戏Id(不能为空)
    public int totalCount;          //总数量
    /**
     * After JSON parsing, a missing iconUrl is an empty string, not null, because optString
     * returns "" for an absent key.
     */
    public String iconUrl;          //数据对应的游戏的图片  ,如果为null, 取对应游戏gameid的icon
    public int remainCount;         //剩余数量
    public int consumeType;         //礼包兑换类型  1：兑换币兑换
    public int consumePrice;        //礼包消耗价格
    public int giftStatus;        //礼包状态 1：管理员才能认领 ;2：可认领;3：申请认领中

    /**
     * Maps 1 to 2 and every other value to 1, so both 2 and 0 give 1.
     */
    public static int getPutAwayNextType(int type) {
        return type == 1 ? 2 : 1;
    }
    /*解析转赠成员转赠的数据*/
    public static GuildGiftInfo buildNoticeList(JSONObject jsonObj) {
        GuildGiftInfo retObj;
        if (jsonObj == null) {
            retObj = null;
        } else {
            retObj = new GuildGiftInfo();
            retObj.kaId = jsonObj.optString("kaId");
            retObj.sceneId = jsonObj.optString("sceneId");
            retObj.name = jsonObj.optString("name");
            retObj.assignType = jsonObj.optInt("assignType");
            retObj.gameId = jsonObj.optLong("gameId");
            retObj.totalCount = jsonObj.optInt("totalCount");
            retObj.iconUrl = jsonObj.optString("iconUrl");
            retObj.remainCount = jsonObj.optInt("remainCount");
            retObj.consumeType = jsonObj.optInt("consumeType");
            retObj.consumePrice = jsonObj.optInt("consumePrice");
            retObj.giftStatus = jsonObj.optInt("giftStatus");
        }
        return retObj;
    }

    /*外部使用*/
    public static ArrayList<GuildGiftInfo> parse(JSONArray jsonArr) {
        // Returns null, not an empty list, for a null or empty array. Entries that are not objects
        // are skipped, so a non-empty array can still give an empty list.
        int count = jsonArr != null ? jsonArr.length() : 0;
        ArrayList<GuildGiftInfo> retArr;
        if (count == 0) {
            retArr = null;
        } else {
            retArr = ListUtils.newArrayList();
            for (int i = 0; i < count; i++) {
                GuildGiftInfo toAddObj = buildNoticeList(jsonArr.optJSONObject(i));
                if (toAddObj != null) {
                    retArr.add(toAddObj);
                }
            }
        }

        return retArr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kaId);
        dest.writeString(this.sceneId);
        dest.writeString(this.name);
        dest.writeInt(this.assignType);
        dest.writeLong(this.gameId);
        dest.writeInt(this.totalCount);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.remainCount);
        dest.writeInt(this.consumeType);
        dest.writeInt(this.consumePrice);
        dest.writeInt(this.giftStatus);
    }

    public GuildGiftInfo() {
    }

    public GuildGiftInfo(Parcel in, GuildGiftInfoCreator creator) {
        this(in);
    }

    private GuildGiftInfo(Parcel in) {
        this.kaId = in.readString();
        this.sceneId = in.readString();
        this.name = in.readString();
        this.assignType = in.readInt();
        this.gameId = in.readLong();
        this.totalCount = in.readInt();
        this.iconUrl = in.readString();
        this.remainCount = in.readInt();
        this.consumeType = in.readInt();
        this.consumePrice = in.readInt();
        this.giftStatus = in.readInt();
    }

    public static final Creator<GuildGiftInfo> CREATOR = new Creator<GuildGiftInfo>() {
        public GuildGiftInfo createFromParcel(Parcel source) {
            return new GuildGiftInfo(source);
        }

        public GuildGiftInfo[] newArray(int size) {
            return new GuildGiftInfo[size];
        }
    };
}
