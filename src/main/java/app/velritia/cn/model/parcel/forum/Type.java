package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TypeCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Type implements Parcelable {

    public static final Parcelable.Creator<Type> CREATOR = new TypeCreator();

    public int id;
    public String name;
    public String type;

    public Type() {
    }

    public Type(Parcel in, Object unused) {
        id = in.readInt();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(type);
    }

    public static Type parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Type info = new Type();
        info.id = json.optInt("id");
        info.name = json.optString("name");
        info.type = json.optString("type");
        return info;
    }

    public static ArrayList<Type> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<Type> list = new ArrayList<Type>();
        for (int i = 0; i < array.length(); i++) {
            Type item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
