/*
 * Describes a user in a friend request: where the request came from, whether it was read and
 * accepted, which side sent it, and its messages. The three flags are ints compared against TRUE
 * and FALSE, with boolean getters and both int and boolean setters. Static helpers map an origin
 * code, given as an int or a numeric string, to a display label or a statistics key. Unknown codes
 * give an empty string. Parcelling writes the four own fields, then ucid, name and logoUrl.
 * receiveType and messageList are not in the parcel, so an unparcelled copy has 0 and null for
 * them.
 */
package cn.brivovia.im.biz.friend.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import unnamed.FriendMessage;
import unnamed.Logger;
import unnamed.StrangerInfoCreator;

/**
 * 陌生人信息
 */
public class StrangerInfo extends BaseUserInfo implements Parcelable {
    /**
     * Flag values for isReaded, isAccepted and isRequester. The getters treat only 1 as true, so
     * any other stored int, such as 2, reads as false.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;
    /**
     * 来源
     */
    public String origin;
    /**
     * 信息是否已经被处理
     */
    public int isReaded;
    /**
     * 好友验证是否已经通过
     */
    public int isAccepted;
    /**
     * 是否为请求方（true主动请求加好友，false：被请求加为好友）
     */
    public int isRequester = TRUE;

    /**
     * 对方添加好友的留言
     */
    public List<FriendMessage> messageList;

    public static final Creator<StrangerInfo> CREATOR = new StrangerInfoCreator();

    /**
     * The creator argument is ignored. It gives StrangerInfoCreator access to the private Parcel
     * constructor.
     */
    public StrangerInfo(Parcel in, StrangerInfoCreator creator) {
        this(in);
    }

    public StrangerInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the private Parcel constructor below, field for field.
        dest.writeString(origin);
        dest.writeInt(isReaded);
        dest.writeInt(isAccepted);
        dest.writeInt(isRequester);
        dest.writeLong(getUcid());
        dest.writeString(getName());
        dest.writeString(getLogoUrl());
    }

    private StrangerInfo(Parcel in) {
        this.origin = in.readString();
        this.isReaded = in.readInt();
        this.isAccepted = in.readInt();
        // Overwrites the TRUE default from the field initializer with the parcelled value.
        this.isRequester = in.readInt();
        this.setUcid(in.readLong());
        this.setName(in.readString());
        this.setLogoUrl(in.readString());
    }



    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isReaded() {
        return isReaded == TRUE;
    }

    public void setReaded(int read) {
        isReaded = read;
    }

    public boolean isAccepted() {
        return isAccepted == TRUE;
    }

    public void setAccepted(int accepted) {
        this.isAccepted = accepted;
    }
    public void setAccepted(boolean accepted) {
        this.isAccepted = accepted ? TRUE : FALSE;
    }

    public boolean isRequester() {
        return this.isRequester == TRUE;
    }

    public void setRequester(int requester) {
        this.isRequester = requester;
    }
    public void setRequester(boolean requester) {
        this.isRequester = requester ? TRUE : FALSE;
    }

    /**
     * Returns the final element of messageList, or null when the list is null or empty.
     * setLastMessage replaces the whole list, not one message.
     */
    public FriendMessage getLastMessage() {
        if(messageList != null && messageList.size() > 0){
            return messageList.get(messageList.size() - 1);
        }
        return null;
    }

    public void setLastMessage(List<FriendMessage> messageList) {
        this.messageList = messageList;
    }


    /**
     * 来源参数解读
     */
    public static String getOriginText(int origin) {
        // Only codes 1 to 4 have labels. 0, negative and larger codes return an empty string.
        String originText = "";
        switch (origin) {
            case 1:
                originText = "精确搜索";
                break;
            case 2:
                originText = "公会";
                break;
            case 3:
                originText = "论坛";
                break;
            case 4:
                originText = "普通群";
                break;
        }
        return originText;
    }

    /**
     * 来源参数解读
     */
    public static String getOriginText(String origin) {
        if (!TextUtils.isEmpty(origin)) {
            try {
                // Integer.valueOf throws NumberFormatException for text such as "abc" or "1.5".
                // The exception is logged and the method falls through to an empty string.
                return getOriginText(Integer.valueOf(origin));

            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return "";
    }

    /**
     * 来源统计
     */
    public static String getStatKey(int origin) {
        String statKey = "";
        // Covers codes 0 to 6, a wider range than getOriginText. Any other code returns an empty
        // string.
        switch (origin) {
            case 0:
                statKey = "qt";
                break;
            case 1:
                statKey = "jqss";
                break;
            case 2:
                statKey = "gh";
                break;
            case 3:
                statKey = "lt";
                break;
            case 4:
                statKey = "imq";
                break;
            case 5:
                statKey = "zjfk";
                break;
            case 6:
                statKey = "lsfk";
                break;
        }
        return statKey;
    }

    /**
     * 来源统计
     */
    public static String getStatKey(String origin) {
        if (!TextUtils.isEmpty(origin)) {
            try {
                // Parses the same way as getOriginText(String). Null, empty or non-numeric input
                // returns an empty string, and non-numeric input is logged first.
                return getStatKey(Integer.valueOf(origin));

            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return "";
    }


}
