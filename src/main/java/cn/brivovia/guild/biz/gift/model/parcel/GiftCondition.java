/*
 * Describes one condition for handing out a gift: a type such as contribution or fund, a threshold
 * value and an on/off flag. toJsonObj and toJSONArr turn conditions into JSON, and the Parcelable
 * members carry them between components with the same three fields.
 */
package cn.brivovia.guild.biz.gift.model.parcel;

import unnamed.GiftConditionCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonUtils2;

/**
 * 礼包发放条件
 */
public class GiftCondition implements Parcelable {
    public static final int TYPE_CONTRIBUTION = 1;//贡献值
    public static final int TYPE_FUND = 2;//联盟资金

    public int type;//类型
    public int value;//值
    /**
     * Defaults to true, so a condition built with the no-argument constructor is active until the
     * flag is cleared.
     */
    public boolean enabled = true;//是否启用

    public JSONObject toJsonObj() {
        JSONObject retObj = new JSONObject();
        JsonUtils2.put(retObj, "type", type);
        JsonUtils2.put(retObj, "value", value);
        JsonUtils2.put(retObj, "enabled", enabled);
        return retObj;
    }

    /**
     * Returns null, not an empty array, for a null or empty list. Otherwise it yields one object
     * per element, in list order. Elements must not be null, because toJsonObj is called on each
     * one.
     */
    public static JSONArray toJSONArr(List<GiftCondition> gcArr) {
        int size = null == gcArr ? 0 : gcArr.size();
        if (0 == size) {
            return null;
        }

        JSONArray retArr = new JSONArray();
        Iterator<GiftCondition> it = gcArr.iterator();
        while (it.hasNext()) {
            GiftCondition gcItem = it.next();
            JSONObject gcJsonObj = gcItem.toJsonObj();
            if (null == gcJsonObj) {
                continue;
            }
            retArr.put(gcJsonObj);
        }
        return retArr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.value);
        // Stored as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
    }

    public GiftCondition() {
    }

    public GiftCondition(Parcel in, GiftConditionCreator creator) {
        this(in);
    }

    private GiftCondition(Parcel in) {
        this.type = in.readInt();
        this.value = in.readInt();
        this.enabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GiftCondition> CREATOR = new Parcelable.Creator<GiftCondition>() {
        public GiftCondition createFromParcel(Parcel source) {
            return new GiftCondition(source);
        }

        public GiftCondition[] newArray(int size) {
            return new GiftCondition[size];
        }
    };
}
