package cn.brivovia.guild.biz.home.modle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PageModuleCreator;

/**
 * 公会主页模块
 */
public class PageModule implements Parcelable {
    public long moduleId;
    public int type;
    public String title;
    public String content;

    /**
     * Returns null for a null or empty array; non-object entries are skipped.
     */
    public static ArrayList<PageModule> parse(JSONArray array) {
        int size = array != null ? array.length() : 0;
        if (size == 0)
            return null;
        ArrayList<PageModule> infoList = new ArrayList<PageModule>();
        for (int i = 0; i < size; i++) {
            PageModule info = parseItem(array.optJSONObject(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static PageModule parseItem(JSONObject object) {
        if (object == null)
            return null;
        PageModule info = new PageModule();
        info.moduleId = object.optLong("moduleId");
        info.type = object.optInt("type");
        info.title = object.optString("title");
        info.content = object.optString("content");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.moduleId);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    public PageModule() {
    }

    public PageModule(Parcel in, PageModuleCreator creator) {
        this.moduleId = in.readLong();
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
    }

    public static final Creator<PageModule> CREATOR = new PageModuleCreator();
}
