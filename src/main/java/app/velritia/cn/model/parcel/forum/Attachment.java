package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AttachmentCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attachment implements Parcelable {

    public static final Parcelable.Creator<Attachment> CREATOR = new AttachmentCreator();

    public String aurl;
    public String asurl;
    public int isImage;

    public Attachment() {
    }

    public Attachment(Parcel in) {
        aurl = in.readString();
        asurl = in.readString();
        isImage = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(aurl);
        out.writeString(asurl);
        out.writeInt(isImage);
    }

    public static Attachment parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Attachment info = new Attachment();
        info.aurl = json.optString("aurl");
        info.asurl = json.optString("asurl");
        info.isImage = json.optInt("isImage");
        return info;
    }

    public static ArrayList<Attachment> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        for (int i = 0; i < array.length(); i++) {
            Attachment item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
