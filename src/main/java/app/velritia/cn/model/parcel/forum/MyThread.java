package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MyThreadCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyThread implements Parcelable {

    public static final Parcelable.Creator<MyThread> CREATOR = new MyThreadCreator();

    public int tid;
    public String title;
    public String summary;
    public String boardName;
    public int createTime;
    public int hitCount;
    public int replyCount;
    public int special;
    public ArrayList<Attachment> attachmentList;

    public MyThread() {
    }

    public MyThread(Parcel in, Object unused) {
        tid = in.readInt();
        title = in.readString();
        summary = in.readString();
        boardName = in.readString();
        createTime = in.readInt();
        hitCount = in.readInt();
        replyCount = in.readInt();
        special = in.readInt();
        attachmentList = in.createTypedArrayList(Attachment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(tid);
        out.writeString(title);
        out.writeString(summary);
        out.writeString(boardName);
        out.writeInt(createTime);
        out.writeInt(hitCount);
        out.writeInt(replyCount);
        out.writeInt(special);
        out.writeTypedList(attachmentList);
    }

    public static MyThread parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MyThread info = new MyThread();
        info.tid = json.optInt("tid");
        info.title = json.optString("title");
        info.summary = json.optString("summary");
        info.boardName = json.optString("boardName");
        info.createTime = json.optInt("createTime");
        info.hitCount = json.optInt("hitCount");
        info.replyCount = json.optInt("replyCount");
        info.special = json.optInt("special");
        info.attachmentList = Attachment.parse(json.optJSONArray("attachmentList"));
        return info;
    }

    public static ArrayList<MyThread> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<MyThread> list = new ArrayList<MyThread>();
        for (int i = 0; i < array.length(); i++) {
            MyThread item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
