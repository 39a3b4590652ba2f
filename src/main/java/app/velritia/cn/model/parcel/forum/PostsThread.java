package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PostsThreadCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostsThread implements Parcelable {

    public static final Parcelable.Creator<PostsThread> CREATOR = new PostsThreadCreator();

    public int tid;
    public int author;
    public String authorName;
    public String subject;
    public String message;
    public int dateline;
    public int nowTime;
    public int isMark;
    public int isFollow;
    public String groupTitle;
    public int isAdmin;
    public int views;
    public int replies;
    public int closed;
    public ArrayList<Medal> medalList;
    public ArrayList<Attachment> attachmentList;

    public PostsThread() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(tid);
        out.writeInt(author);
        out.writeString(authorName);
        out.writeString(subject);
        out.writeString(message);
        out.writeInt(dateline);
        out.writeInt(nowTime);
        out.writeInt(isMark);
        out.writeInt(isFollow);
        out.writeString(groupTitle);
        out.writeInt(isAdmin);
        out.writeInt(views);
        out.writeInt(replies);
        out.writeInt(closed);
        out.writeParcelableArray(medalList == null ? null : medalList.toArray(new Medal[medalList.size()]), flags);
        out.writeParcelableArray(attachmentList == null ? null : attachmentList.toArray(new Attachment[attachmentList.size()]), flags);
    }

    public static PostsThread parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PostsThread info = new PostsThread();
        info.tid = json.optInt("tid");
        info.author = json.optInt("author");
        info.authorName = json.optString("authorName");
        info.subject = json.optString("subject");
        info.message = json.optString("message");
        info.dateline = json.optInt("dateline");
        info.nowTime = json.optInt("nowTime");
        info.isMark = json.optInt("isMark");
        info.isFollow = json.optInt("isFollow");
        info.groupTitle = json.optString("groupTitle");
        info.isAdmin = json.optInt("isAdmin");
        info.views = json.optInt("views");
        info.replies = json.optInt("replies");
        info.closed = json.optInt("closed");
        info.medalList = Medal.parse(json.optJSONArray("medalList"));
        info.attachmentList = Attachment.parse(json.optJSONArray("attachmentList"));
        return info;
    }
}
