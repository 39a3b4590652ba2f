package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.RankInfoCreator;

/**
 * One ranking list: its name and tag.
 */
public class RankInfo implements Parcelable {

    public static final Parcelable.Creator<RankInfo> CREATOR = new RankInfoCreator();

    public String name;
    public String tag;

    public RankInfo() {
    }

    public RankInfo(Parcel in) {
        name = in.readString();
        tag = in.readString();
    }

    public static RankInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        RankInfo item = new RankInfo();
        item.name = json.optString("name");
        item.tag = json.optString("tag");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tag);
    }
}
