package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MedalCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Medal implements Parcelable {

    public static final Parcelable.Creator<Medal> CREATOR = new MedalCreator();

    public String medalUrl;
    public String medalName;

    public Medal() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(medalUrl);
        out.writeString(medalName);
    }

    public static Medal parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Medal info = new Medal();
        info.medalUrl = json.optString("medalUrl");
        info.medalName = json.optString("medalName");
        return info;
    }

    public static ArrayList<Medal> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<Medal> list = new ArrayList<Medal>();
        for (int i = 0; i < array.length(); i++) {
            Medal item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
