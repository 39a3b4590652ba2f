package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ForumMsgListObjCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumMsgListObj implements Parcelable {

    public static final Parcelable.Creator<ForumMsgListObj> CREATOR = new ForumMsgListObjCreator();

    public int id;
    public String message;
    public String url;
    public int dateLine;
    public int serverTime;
    public int isNew;
    public int pageNum;

    public ForumMsgListObj() {
    }

    public ForumMsgListObj(Parcel in) {
        id = in.readInt();
        message = in.readString();
        url = in.readString();
        dateLine = in.readInt();
        serverTime = in.readInt();
        isNew = in.readInt();
        pageNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(message);
        out.writeString(url);
        out.writeInt(dateLine);
        out.writeInt(serverTime);
        out.writeInt(isNew);
        out.writeInt(pageNum);
    }

    public static ForumMsgListObj parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForumMsgListObj info = new ForumMsgListObj();
        info.id = json.optInt("id");
        info.message = json.optString("message");
        info.url = json.optString("url");
        info.dateLine = json.optInt("dateLine");
        info.serverTime = json.optInt("serverTime");
        info.isNew = json.optInt("isNew");
        return info;
    }

    public static ArrayList<ForumMsgListObj> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<ForumMsgListObj> list = new ArrayList<ForumMsgListObj>();
        for (int i = 0; i < array.length(); i++) {
            ForumMsgListObj item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
