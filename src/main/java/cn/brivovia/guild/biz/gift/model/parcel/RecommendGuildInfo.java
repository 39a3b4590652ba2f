/*
 * Holds a recommended guild, just an id and a name, parsed from a JSON array and passed between
 * components as a Parcel. parse walks the array and hands each element to the private
 * buildRecommendGuildList.
 */
package cn.brivovia.guild.biz.gift.model.parcel;

import unnamed.RecommendGuildInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ListUtils;

/**
 * 绑定推荐群列表
 */
public class RecommendGuildInfo implements Parcelable {

	public long guildId;            //联盟Id
    public String guildName;        //联盟名称


    /*解析推荐联盟数据*/
    /*内部方法*/
    private static RecommendGuildInfo buildRecommendGuildList(JSONObject jsonObj) {
        // Returns null for null input. A missing guildId becomes 0 and a missing guildName an
        // empty string.
        RecommendGuildInfo retObj;
        if (jsonObj == null) {
            retObj = null;
        } else {
            retObj = new RecommendGuildInfo();
            retObj.guildId = jsonObj.optLong("guildId");
            retObj.guildName = jsonObj.optString("guildName");
        }
        return retObj;
    }

    /*外部调用*/
    public static ArrayList<RecommendGuildInfo> parse(JSONArray jsonArr) {
        // Returns null rather than an empty list for a null or zero-length array. Elements that
        // are not JSON objects are skipped, so the list may hold fewer items than the array.
        int count = jsonArr != null ? jsonArr.length() : 0;
        ArrayList<RecommendGuildInfo> retArr;
        if (count == 0) {
            retArr = null;
        } else {
            retArr = ListUtils.newArrayList();
            for (int i = 0; i < count; i++) {
            	RecommendGuildInfo toAddObj = buildRecommendGuildList(jsonArr.optJSONObject(i));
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
        // Writes the id and then the name, the same order the private Parcel constructor reads
        // them.
        dest.writeLong(this.guildId);
        dest.writeString(this.guildName);
    }

    public RecommendGuildInfo() {
    }

    public RecommendGuildInfo(Parcel in, RecommendGuildInfoCreator creator) {

        this(in);

    }


    private RecommendGuildInfo(Parcel in) {
        this.guildId = in.readLong();
        this.guildName = in.readString();
    }

    public static final Parcelable.Creator<RecommendGuildInfo> CREATOR = new Parcelable.Creator<RecommendGuildInfo>() {
        public RecommendGuildInfo createFromParcel(Parcel source) {
            return new RecommendGuildInfo(source);
        }

        public RecommendGuildInfo[] newArray(int size) {
            return new RecommendGuildInfo[size];
        }
    };
}
