package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PostCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Post implements Parcelable {

    public static final Parcelable.Creator<Post> CREATOR = new PostCreator();

    public int tid;
    public int pid;
    public int author;
    public String authorName;
    public int dateline;
    public String message;
    public String groupTitle;
    public int floor;
    public int commentRemain;
    public int isMark;
    public int pageNum;
    public boolean jumpAnimation;
    public boolean isTemporary;
    public ArrayList<Comment> commentList;
    public ArrayList<Medal> medalList;
    public ArrayList<Attachment> attachmentList;
    public int attachment;
    public int commentExpandedState;
    public int replyContentExpandState;

    public Post() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(tid);
        out.writeInt(pid);
        out.writeInt(author);
        out.writeString(authorName);
        out.writeInt(dateline);
        out.writeString(message);
        out.writeString(groupTitle);
        out.writeInt(floor);
        out.writeInt(commentRemain);
        out.writeInt(isMark);
        out.writeInt(pageNum);
        out.writeByte((byte) (jumpAnimation ? 1 : 0));
        out.writeByte((byte) (isTemporary ? 1 : 0));
        out.writeParcelableArray(commentList == null ? null : commentList.toArray(new Comment[commentList.size()]), flags);
        out.writeParcelableArray(medalList == null ? null : medalList.toArray(new Medal[medalList.size()]), flags);
        out.writeParcelableArray(attachmentList == null ? null : attachmentList.toArray(new Attachment[attachmentList.size()]), flags);
        out.writeInt(attachment);
    }

    public static Post parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Post info = new Post();
        info.tid = json.optInt("tid");
        info.pid = json.optInt("pid");
        info.author = json.optInt("author");
        info.authorName = json.optString("authorName");
        info.dateline = json.optInt("dateline");
        info.message = json.optString("message");
        info.groupTitle = json.optString("groupTitle");
        info.floor = json.optInt("floor");
        info.commentRemain = json.optInt("commentRemain");
        info.isMark = json.optInt("isMark");
        info.commentList = Comment.parse(json.optJSONArray("commentList"));
        info.medalList = Medal.parse(json.optJSONArray("medalList"));
        info.attachmentList = Attachment.parse(json.optJSONArray("attachmentList"));
        info.attachment = json.optInt("attachment");
        return info;
    }

    public static ArrayList<Post> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<Post> list = new ArrayList<Post>();
        for (int i = 0; i < array.length(); i++) {
            Post item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
