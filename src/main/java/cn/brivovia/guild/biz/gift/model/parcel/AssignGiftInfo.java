/*
 * Models the server's answer to a gift transfer: the leftover and failure counts, the gift itself
 * as a GuildGiftInfo, and one AssignGiftFailureInfo for each member that failed. parse builds it
 * from JSON, handing the gift object to GuildGiftInfo.buildNoticeList and each failure entry to
 * parseAssign2MemberFailureInfo. The result can travel between components as a Parcel, which nests
 * the failure list and the gift.
 */
package cn.brivovia.guild.biz.gift.model.parcel;

import unnamed.AssignGiftInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ListUtils;

/**
 * 转赠礼包成员返回值
 */
public class AssignGiftInfo implements Parcelable {

    public int totalCount;          //kaId相同下的剩余数量和失败列表数量
    public int remainCount;         //kaId相同下的剩余数量
    public int failureTotalCount;   //失败列表数量
    public GuildGiftInfo guildGiftInfos; //服务器返回的礼包数据的model
    /**
     * Starts as an empty list, so it is non-null when the JSON has no failures and the Parcel
     * constructor has a list to read into.
     */
    public List<AssignGiftFailureInfo> failureList = ListUtils.newArrayList(); //失败列表

    /**
     * Returns null for null input. Missing numeric keys become 0, and guildGiftInfos is null when
     * "gift" is absent or not an object. The counts are stored as sent and are not recomputed from
     * failureList.
     */
    public static AssignGiftInfo parse(JSONObject json) {
        AssignGiftInfo retObj;
        if (json == null) {
            retObj = null;
        } else {
            retObj = new AssignGiftInfo();
            retObj.totalCount = json.optInt("totalCount");
            retObj.remainCount = json.optInt("remainCount");
            retObj.failureTotalCount = json.optInt("failureTotalCount");
            retObj.guildGiftInfos = GuildGiftInfo.buildNoticeList(json.optJSONObject("gift"));

            // The list is replaced only when the array exists and has entries. Entries that are
            // not objects come back null and are skipped, so 3 entries with one number yield 2
            // items.
            if (json.has("failureList")) {
                JSONArray failureArray = json.optJSONArray("failureList");
                int count = failureArray != null ? failureArray.length() : 0;
                if (count > 0) {
                    List<AssignGiftFailureInfo> failureList = ListUtils.newArrayList();
                    for (int i = 0; i < count; i++) {
                        AssignGiftFailureInfo item = parseAssign2MemberFailureInfo(failureArray.optJSONObject(i));
                        if (item != null) {
                            failureList.add(item);
                        }
                    }
                    retObj.failureList = failureList;
                }
            }
        }
        return retObj;
    }

    /**
     * 解析失败列表数据
     */
    public static AssignGiftFailureInfo parseAssign2MemberFailureInfo(JSONObject jsonObj) {
        AssignGiftFailureInfo retObj;
        if (jsonObj == null) {
            retObj = null;
        } else {
            retObj = new AssignGiftFailureInfo();
            retObj.ucid = jsonObj.optLong("ucid");
            retObj.name = jsonObj.optString("name");
            retObj.failureCode = jsonObj.optInt("failureCode");
            retObj.failureMsg = jsonObj.optString("failureMsg");
        }
        return retObj;
    }

    @Override
    public String toString() {
        // Leaves out guildGiftInfos.
        return "assignGiftInfo{" +
                "totalCount=" + totalCount +
                ", remainCount=" + remainCount +
                ", failureTotalCount=" + failureTotalCount +
                ", failureList=" + failureList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalCount);
        dest.writeInt(this.remainCount);
        dest.writeInt(this.failureTotalCount);
        // The failure list goes before the gift, the order the Parcel constructor reads them. A
        // null gift is written as null and reads back as null.
        dest.writeTypedList(this.failureList);
        dest.writeParcelable(this.guildGiftInfos, 0);
    }

    public AssignGiftInfo() {
    }

    public AssignGiftInfo(Parcel in, AssignGiftInfoCreator creator) {

        this(in);

    }


    private AssignGiftInfo(Parcel in) {
        this.totalCount = in.readInt();
        this.remainCount = in.readInt();
        this.failureTotalCount = in.readInt();
        // Fills the list made by the field initializer, which runs before this body.
        in.readTypedList(this.failureList, AssignGiftFailureInfo.CREATOR);
        this.guildGiftInfos = in.readParcelable(GuildGiftInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<AssignGiftInfo> CREATOR = new Parcelable.Creator<AssignGiftInfo>() {
        public AssignGiftInfo createFromParcel(Parcel source) {
            return new AssignGiftInfo(source);
        }

        public AssignGiftInfo[] newArray(int size) {
            return new AssignGiftInfo[size];
        }
    };
}
