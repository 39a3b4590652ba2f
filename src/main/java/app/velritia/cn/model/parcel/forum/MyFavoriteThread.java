package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MyFavoriteThreadCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoriteThread implements Parcelable {

    public static final Parcelable.Creator<MyFavoriteThread> CREATOR = new MyFavoriteThreadCreator();

    public int tid;
    public String title;
    public String authorName;
    public String ucId;
    public String avatarUrl;
    public String boardName;
    public int createTime;
    public int special;
    public ArrayList<Attachment> attachmentList;

    public MyFavoriteThread() {
    }

    public MyFavoriteThread(Parcel in) {
        tid = in.readInt();
        title = in.readString();
        authorName = in.readString();
        ucId = in.readString();
        avatarUrl = in.readString();
        boardName = in.readString();
        createTime = in.readInt();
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
        out.writeString(authorName);
        out.writeString(ucId);
        out.writeString(avatarUrl);
        out.writeString(boardName);
        out.writeInt(createTime);
        out.writeInt(special);
        out.writeTypedList(attachmentList);
    }

    public static MyFavoriteThread parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MyFavoriteThread info = new MyFavoriteThread();
        info.tid = json.optInt("tid");
        info.title = json.optString("title");
        info.authorName = json.optString("authorName");
        info.ucId = json.optString("ucId");
        info.avatarUrl = json.optString("avatarUrl");
        info.boardName = json.optString("boardName");
        info.createTime = json.optInt("createTime");
        info.special = json.optInt("special");
        info.attachmentList = Attachment.parse(json.optJSONArray("attachmentList"));
        return info;
    }

    public static ArrayList<MyFavoriteThread> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<MyFavoriteThread> list = new ArrayList<MyFavoriteThread>();
        for (int i = 0; i < array.length(); i++) {
            MyFavoriteThread item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
