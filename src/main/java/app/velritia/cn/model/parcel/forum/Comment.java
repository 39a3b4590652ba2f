package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CommentCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment implements Parcelable {

    public static final Parcelable.Creator<Comment> CREATOR = new CommentCreator();

    public int author;
    public String authorName;
    public int toUcid;
    public String toName;
    public String message;
    public int dateline;
    public int cid;

    public Comment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(author);
        out.writeString(authorName);
        out.writeInt(toUcid);
        out.writeString(toName);
        out.writeString(message);
        out.writeInt(dateline);
        out.writeInt(cid);
    }

    public static Comment parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Comment info = new Comment();
        info.author = json.optInt("author");
        info.authorName = json.optString("authorName");
        info.toUcid = json.optInt("toUcid");
        info.toName = json.optString("toName");
        info.message = json.optString("message");
        info.dateline = json.optInt("dateline");
        info.cid = json.optInt("cid");
        return info;
    }

    public static ArrayList<Comment> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<Comment> list = new ArrayList<Comment>();
        for (int i = 0; i < array.length(); i++) {
            Comment item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
