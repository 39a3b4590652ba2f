/*
 * Holds one notice item (its id, text and time), parsed from a server JSON array or passed through
 * a Parcel. parse turns each array element into an item through buildNoticeList and drops elements
 * that are not objects. The Parcel pair writes and reads id, content and time in that same order.
 */
package cn.brivovia.guild.biz.management.notice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NoticeListInfoCreator;

/**
 * 公告项目
 *
 */
public class NoticeListInfo implements Parcelable {
    public long noticeId;
    public String content;
    public long noticeTime;

    public static ArrayList<NoticeListInfo> parse(JSONArray array) {
        int size = array != null ? array.length() : 0;
        // Null or empty input gives null, not an empty list, so callers must check for null.
        if (size == 0)
            return null;
        ArrayList<NoticeListInfo> infoList = new ArrayList<NoticeListInfo>();
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            NoticeListInfo info = buildNoticeList(object);
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static NoticeListInfo buildNoticeList(JSONObject object) {
        if (object == null)
            return null;
        NoticeListInfo info = new NoticeListInfo();
        // The id comes from the "id" key and the time from "modifyTime". Missing keys leave 0 for
        // the numbers and an empty string for content.
        info.noticeId = object.optLong("id");
        info.content = object.optString("content");
        info.noticeTime = object.optLong("modifyTime");
        return info;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.noticeId);
        dest.writeString(this.content);
        dest.writeLong(this.noticeTime);
    }

    public NoticeListInfo() {
    }

    /**
     * Lets the external NoticeListInfoCreator reach the private Parcel constructor; the creator
     * argument only selects this overload.
     */
    public NoticeListInfo(Parcel in, NoticeListInfoCreator creator) {
        this(in);
    }

    /**
     * Field order must match writeToParcel: long, string, long.
     */
    private NoticeListInfo(Parcel in) {
        this.noticeId = in.readLong();
        this.content = in.readString();
        this.noticeTime = in.readLong();
    }

    public static final Creator<NoticeListInfo> CREATOR = new NoticeListInfoCreator();
}
