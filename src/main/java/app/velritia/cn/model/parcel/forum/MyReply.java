package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MyReplyCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReply implements Parcelable {

    public static final Parcelable.Creator<MyReply> CREATOR = new MyReplyCreator();

    public int pid;
    public int tid;
    public String title;
    public String content;
    public int createTime;
    public int special;

    public MyReply() {
    }

    public MyReply(Parcel in) {
        pid = in.readInt();
        tid = in.readInt();
        title = in.readString();
        content = in.readString();
        createTime = in.readInt();
        special = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pid);
        out.writeInt(tid);
        out.writeString(title);
        out.writeString(content);
        out.writeInt(createTime);
        out.writeInt(special);
    }

    public static MyReply parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MyReply info = new MyReply();
        info.pid = json.optInt("pid");
        info.tid = json.optInt("tid");
        info.title = json.optString("title");
        info.content = json.optString("content");
        info.createTime = json.optInt("createTime");
        info.special = json.optInt("special");
        return info;
    }

    public static ArrayList<MyReply> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<MyReply> list = new ArrayList<MyReply>();
        for (int i = 0; i < array.length(); i++) {
            MyReply item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
