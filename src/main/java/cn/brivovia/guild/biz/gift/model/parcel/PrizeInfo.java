/*
 * Holds one prize a user can claim, including optional voucher details. parse reads prizes from a
 * JSON array, and the Parcelable members pass them between components. parse hands each element to
 * the private buildPrizeList and keeps the elements that are objects. Values are taken from JSON
 * without validation; absent keys become 0 or an empty string.
 */
package cn.brivovia.guild.biz.gift.model.parcel;

import unnamed.PrizeInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ListUtils;

/**
 * 奖品信息
 */
public class PrizeInfo implements Parcelable {


    public String prizeId;          //奖品ID
    public int prizeType;           //奖品类型 1是游币，2是学,3是vip
    public String prizeName;        //奖品名称
    public int upayFaceValue;       //面额
    public int totalCount;          //总数
    public int remainCount;         //剩余数量
    public int activityId;          //关联学员卡
    public String activityName;     //关联的游戏昵称

    public String voucherName;      //优惠券名称
    public String voucherFaceValue; //优惠券面额
    public String voucherBeginTime; //优惠券生效时间
    public String voucherEndTime;   //优惠券结束时间
    public String gameZone;         //区名column
    public int superposition;       //是否叠加使用 0不能 1可以
    public int states;             //是否已经有领取地址 0没有（需要补充） 1已补充  2领取中、3已领完

    /*解析找平台领取礼品的数据*/
    /*内部方法*/
    private static PrizeInfo buildPrizeList(JSONObject jsonObj) {
        PrizeInfo retObj;
        if (jsonObj == null) {
            retObj = null;
        } else {
            retObj = new PrizeInfo();
            retObj.prizeId = jsonObj.optString("prizeId");
            retObj.prizeType = jsonObj.optInt("prizeType");
            retObj.prizeName = jsonObj.optString("prizeName");
            retObj.upayFaceValue = jsonObj.optInt("upayFaceValue");
            retObj.totalCount = jsonObj.optInt("totalCount");
            retObj.remainCount = jsonObj.optInt("remainCount");
            retObj.activityId = jsonObj.optInt("activityId");
            retObj.activityName = jsonObj.optString("activityName");
            retObj.voucherName = jsonObj.optString("voucherName");
            retObj.voucherFaceValue = jsonObj.optString("voucherFaceValue");
            retObj.voucherBeginTime = jsonObj.optString("voucherBeginTime");
            retObj.voucherEndTime = jsonObj.optString("voucherEndTime");
            retObj.superposition = jsonObj.optInt("superposition");
            retObj.gameZone = jsonObj.optString("gameZone");
            // The JSON key is "state" while the field is states. Renaming either side breaks the
            // mapping silently, because optInt returns 0 for a missing key.
            retObj.states = jsonObj.optInt("state");
        }
        return retObj;
    }

    /*外部调用*/
    public static ArrayList<PrizeInfo> parse(JSONArray jsonArr) {
        int count = jsonArr != null ? jsonArr.length() : 0;
        ArrayList<PrizeInfo> retArr;
        if (count == 0) {
            retArr = null;
        } else {
            retArr = ListUtils.newArrayList();
            for (int i = 0; i < count; i++) {
                PrizeInfo toAddObj = buildPrizeList(jsonArr.optJSONObject(i));
                if (toAddObj != null) {
                    retArr.add(toAddObj);
                }
            }
        }

        return retArr;
    }

    @Override
    public String toString() {
        return "PrizeInfo{" +
                "prizeId=" + prizeId +
                ", prizeType=" + prizeType +
                ", prizeName='" + prizeName + '\'' +
                ", upayFaceValue=" + upayFaceValue +
                ", totalCount=" + totalCount +
                ", remainCount=" + remainCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fifteen fields in the order the private Parcel constructor reads them, with
        // superposition ahead of gameZone in both. A new field must go at the same position in
        // each.
        dest.writeString(this.prizeId);
        dest.writeInt(this.prizeType);
        dest.writeString(this.prizeName);
        dest.writeInt(this.upayFaceValue);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.remainCount);
        dest.writeInt(this.activityId);
        dest.writeString(this.activityName);
        dest.writeString(this.voucherName);
        dest.writeString(this.voucherFaceValue);
        dest.writeString(this.voucherBeginTime);
        dest.writeString(this.voucherEndTime);
        dest.writeInt(this.superposition);
        dest.writeString(this.gameZone);
        dest.writeInt(this.states);
    }

    public PrizeInfo() {
    }

    public PrizeInfo(Parcel in, PrizeInfoCreator creator) {
        this(in);
    }

    private PrizeInfo(Parcel in) {
        this.prizeId = in.readString();
        this.prizeType = in.readInt();
        this.prizeName = in.readString();
        this.upayFaceValue = in.readInt();
        this.totalCount = in.readInt();
        this.remainCount = in.readInt();
        this.activityId = in.readInt();
        this.activityName = in.readString();
        this.voucherName = in.readString();
        this.voucherFaceValue = in.readString();
        this.voucherBeginTime = in.readString();
        this.voucherEndTime = in.readString();
        this.superposition = in.readInt();
        this.gameZone = in.readString();
        this.states = in.readInt();
    }

    /**
     * Rebuilds a PrizeInfo through the private constructor. newArray lets typed arrays and lists
     * of prizes be read back.
     */
    public static final Parcelable.Creator<PrizeInfo> CREATOR = new Parcelable.Creator<PrizeInfo>() {
        public PrizeInfo createFromParcel(Parcel source) {
            return new PrizeInfo(source);
        }

        public PrizeInfo[] newArray(int size) {
            return new PrizeInfo[size];
        }
    };
}
