package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ThemeCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Theme implements Parcelable {

    public static final Parcelable.Creator<Theme> CREATOR = new ThemeCreator();

    public int tid;
    public String subject;
    public String summary;
    public int authorId;
    public String authorName;
    public String authorTitle;
    public String tag;
    public int displayOrder;
    public int lastPostTime;
    public int nowTime;
    public int replies;
    public int praises;
    public boolean praised;
    public ArrayList<Image> imageList;
    public ArrayList<Post> lastPostList;
    public int attachment;
    public int pageNum;

    public Theme() {
    }

    public Theme(Parcel in, Object unused) {
        tid = in.readInt();
        subject = in.readString();
        summary = in.readString();
        authorId = in.readInt();
        authorName = in.readString();
        authorTitle = in.readString();
        tag = in.readString();
        displayOrder = in.readInt();
        lastPostTime = in.readInt();
        nowTime = in.readInt();
        replies = in.readInt();
        praises = in.readInt();
        praised = in.readByte() != 0;
        imageList = in.createTypedArrayList(Image.CREATOR);
        lastPostList = in.createTypedArrayList(Post.CREATOR);
        attachment = in.readInt();
        pageNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(tid);
        out.writeString(subject);
        out.writeString(summary);
        out.writeInt(authorId);
        out.writeString(authorName);
        out.writeString(authorTitle);
        out.writeString(tag);
        out.writeInt(displayOrder);
        out.writeInt(lastPostTime);
        out.writeInt(nowTime);
        out.writeInt(replies);
        out.writeInt(praises);
        out.writeByte((byte) (praised ? 1 : 0));
        out.writeTypedList(imageList);
        out.writeTypedList(lastPostList);
        out.writeInt(attachment);
        out.writeInt(pageNum);
    }

    public static Theme parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Theme info = new Theme();
        info.tid = json.optInt("tid");
        info.subject = json.optString("subject");
        info.summary = json.optString("summary");
        info.authorId = json.optInt("authorId");
        info.authorName = json.optString("authorName");
        info.authorTitle = json.optString("authorTitle");
        info.tag = json.optString("tag");
        info.displayOrder = json.optInt("displayOrder");
        info.lastPostTime = json.optInt("lastPostTime");
        info.nowTime = json.optInt("nowTime");
        info.replies = json.optInt("replies");
        info.praises = json.optInt("praises");
        info.praised = json.optBoolean("praised");
        info.imageList = Image.parse(json.optJSONArray("imageList"));
        info.lastPostList = Post.parse(json.optJSONArray("lastPostList"));
        info.attachment = json.optInt("attachment");
        return info;
    }

    public static ArrayList<Theme> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<Theme> list = new ArrayList<Theme>();
        for (int i = 0; i < array.length(); i++) {
            Theme item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
