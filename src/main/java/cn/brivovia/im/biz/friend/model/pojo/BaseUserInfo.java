/*
 * Holds the basic user fields (ucid, name, logo URL, receive type). They are built from an IM
 * response by parse, overwritten from another instance by merge, and carried across Parcels.
 * writeToParcel and the private Parcel constructor use the same order: ucid, name, logoUrl,
 * receiveType. equals and hashCode both use only ucid, name and logoUrl, so two users that differ
 * just in receiveType compare equal.
 */
package cn.brivovia.im.biz.friend.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.BaseUserInfoCreator;

/**
 * 最基本的用户属性信息
 */
public class BaseUserInfo implements Parcelable {

    /**
     * 用户Ucid
     */
    public long ucid;
    /**
     * 用户名。Ucid对应的用户名
     */
    public String name;
    /**
     * User LOGO地址。用户头像网络路径。
     */
    public String logoUrl;
    
    /**
     * 消息接收方式
     */
    public int receiveType;

    /**
     * The creator argument is not used. This public constructor only gives BaseUserInfoCreator a
     * way into the private Parcel constructor.
     */
    public BaseUserInfo(Parcel in, BaseUserInfoCreator creator) {
        this(in);
    }
    
    /**
     * 合并方法。<br>
     * 传入的信息不为null时，直接覆盖相关的基本属性。
     *
     * @param fromInfo 需要合并的信息。
     * @return 当前对象
     */
    public BaseUserInfo merge(BaseUserInfo fromInfo) {
        // A null argument leaves this object unchanged. Otherwise all four fields are copied, null
        // name or logoUrl included, and this is returned for chaining.
        if (fromInfo != null) {
            ucid = fromInfo.ucid;
            name = fromInfo.name;
            logoUrl = fromInfo.logoUrl;
            receiveType = fromInfo.receiveType;
        }
        return this;
    }

    /**
     * 获取用户的ucid
     */
    public long getUcid() {
        return ucid;
    }

    /**
     * 设置用户的Ucid
     */
    public void setUcid(long ucid) {
        this.ucid = ucid;
    }

    /**
     * 获取用户的name。
     */
    public String getName() {
        return name;
    }

    /**
     * 设置用户的name。
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取用户的logo地址。
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * 设置用户的logo地址
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    @Override
    public String toString() {
        return "BaseUserInfo{" +
                "ucid=" + ucid +
                ", name='" + name + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", receiveType=" + receiveType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            BaseUserInfo o1 = (BaseUserInfo) o;
            // TextUtils.equals treats two null strings as equal. receiveType is not compared,
            // which matches hashCode.
            return ucid == o1.ucid
                    && TextUtils.equals(name, o1.name)
                    && TextUtils.equals(logoUrl, o1.logoUrl)
                    ;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ucid into an int by XOR of its high and low halves, then mixes in the
        // two strings with multiplier 31, counting null as 0.
        int result = (int) (ucid ^ (ucid >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (logoUrl != null ? logoUrl.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<BaseUserInfo> CREATOR = new BaseUserInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the private Parcel constructor. FriendInfo calls this
        // after writing its own field and reads the same four values back itself.
        dest.writeLong(ucid);
        dest.writeString(name);
        dest.writeString(logoUrl);
        dest.writeInt(receiveType);
    }

    public BaseUserInfo() {
    }

    private BaseUserInfo(Parcel in) {
        this.ucid = in.readLong();
        this.name = in.readString();
        this.logoUrl = in.readString();
        this.receiveType = in.readInt();
    }


    /**
     * 解析IM后台返回的用户信息
     *
     * @param jObject IM后台返回的用户信息
     * @return 解析后的BaseUserInfo对象。
     */
    public static BaseUserInfo parse(JSONObject jObject) {
        // jObject must not be null. Missing keys give ucid 0 and empty strings from optString.
        // receiveType is not read and stays 0.
        BaseUserInfo userInfo = new BaseUserInfo();
        userInfo.ucid = jObject.optLong("ucid");
        userInfo.name = jObject.optString("name");
        userInfo.logoUrl = jObject.optString("logoUrl");
        return userInfo;
    }
}
