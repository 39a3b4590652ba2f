package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Image implements Parcelable {

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String aurl;
    public String asurl;

    public Image() {
    }

    public Image(Parcel in) {
        aurl = in.readString();
        asurl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(aurl);
        out.writeString(asurl);
    }

    public static Image parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Image info = new Image();
        info.aurl = json.optString("aurl");
        info.asurl = json.optString("asurl");
        return info;
    }

    public static ArrayList<Image> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<Image> list = new ArrayList<Image>();
        for (int i = 0; i < array.length(); i++) {
            Image item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
