/*
 * Adds an index letter to the base user fields and parses friend lists from IM responses.
 * parseArray walks every key of a JSON object, parseToList turns each key's array into entries via
 * parseToObject, and all results are appended to one list. Parcelling writes sortLetters before
 * the four base fields, and the private constructor reads them back in that order.
 */
package cn.brivovia.im.biz.friend.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FriendInfoCreator;
import unnamed.StringUtils;

public class FriendInfo extends BaseUserInfo implements Parcelable {
    /**
     * 索引字母
     */
    public String sortLetters;

    /**
     * The creator argument is ignored. It lets FriendInfoCreator reach the private Parcel
     * constructor.
     */
    public FriendInfo(Parcel in, FriendInfoCreator creator) {
        this(in);
    }


    /**
     * 解析IM服务为我们的好友返回的数据
     *
     * @param jObject IM服务返回的数据
     * @return 返回解析后的IM服务返回的数据，没有数据时返回为null。
     */
    public static ArrayList<FriendInfo> parseArray(JSONObject jObject) {
        // Stays null when jObject is null or StringUtils.isEmpty rejects its text, so callers get
        // null rather than an empty list.
        ArrayList<FriendInfo> resultList = null;

        if (jObject != null && !StringUtils.isEmpty(jObject.toString())) {
            Iterator<String> iterator = jObject.keys();
            resultList = new ArrayList<FriendInfo>();

            String key;
            JSONArray jsonArray;
            ArrayList<FriendInfo> list;
            while (iterator.hasNext()) {
                key = iterator.next();
                // A key whose value is not an array gives null here, and parseToList then returns
                // null, so that key adds nothing. For {"A":[a1,a2],"B":[b1]} the result holds
                // three entries, in the keys' iteration order.
                jsonArray = jObject.optJSONArray(key);

                list = parseToList(jsonArray);
                if (list != null)
                    resultList.addAll(list);
            }
        }

        return resultList;
    }

    /**
     * 将JSON格式的数据(好友基本属性)转换成对象的List.
     *
     * @param jsonArray 待解析的数据
     * @return 解析后的好友基本属性List
     */
    public static ArrayList<FriendInfo> parseToList(JSONArray jsonArray) {
        int length = (jsonArray == null) ? 0 : jsonArray.length();
        // Null and empty arrays both return null, not an empty list.
        if (length == 0) {
            return null;
        }

        ArrayList<FriendInfo> resultList = new ArrayList<FriendInfo>();

        JSONObject jObject;
        FriendInfo userInfo;
        for (int i = 0; i < length; i++) {
            jObject = jsonArray.optJSONObject(i);
            userInfo = parseToObject(jObject);
            // parseToObject never returns null, so each array position yields one entry. A
            // non-object element becomes a FriendInfo with ucid 0 and null strings.
            if (userInfo != null) {
                resultList.add(userInfo);
            }
        }

        return resultList;
    }

    public static FriendInfo parseToObject(JSONObject jObject) {
        FriendInfo userInfo = new FriendInfo();
        if (jObject != null) {
            userInfo.ucid = jObject.optLong("ucid");
            userInfo.logoUrl = jObject.optString("logoUrl");
            userInfo.name = jObject.optString("name");
            userInfo.sortLetters = jObject.optString("sortLetters");
            // Unlike BaseUserInfo.parse, this reads receiveType and sortLetters too. Missing keys
            // give 0 and empty strings.
            userInfo.setReceiveType(jObject.optInt("receiveType"));
        }

        return userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public FriendInfo() {
    }

    public static final Creator<FriendInfo> CREATOR = new FriendInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sortLetters);

        super.writeToParcel(dest, flags);
    }

    private FriendInfo(Parcel in) {
        super();

        // Reads the base fields directly because BaseUserInfo's Parcel constructor is private. The
        // order is sortLetters, ucid, name, logoUrl, receiveType, as written by writeToParcel.
        this.sortLetters = in.readString();

        this.ucid = in.readLong();
        this.name = in.readString();
        this.logoUrl = in.readString();
        this.receiveType = in.readInt();
    }
}
