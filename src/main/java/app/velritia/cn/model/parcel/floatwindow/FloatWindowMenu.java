/*
 * Describes one entry of the floating window menu: a display name, icon and content addresses, a
 * statistic tag and a login flag. parse reads one JSON object and parseList converts a whole array
 * of them. The Parcelable methods write and read the five fields in matching order.
 */
package app.velritia.cn.model.parcel.floatwindow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FloatWindowMenuCreator;

public class FloatWindowMenu implements Parcelable {
    
    public static final String PROPERTY_STATISTIC = "statistic";
    public static final String PROPERTY_NAME = "name";
    /**
     * The JSON keys differ from the field names: iconUrl comes from itemShowIcon and contentUrl
     * from itemUrl.
     */
    public static final String PROPERTY_ICON_URL = "itemShowIcon";
    public static final String PROPERTY_CONTENT_URL = "itemUrl";
    public static final String PROPERTY_NEED_LOGIN = "needLogin";
    
    public static final Parcelable.Creator<FloatWindowMenu> CREATOR = new FloatWindowMenuCreator();
    
    public String statistic = "";
    /**
     * Read with optInt from the needLogin key, so it is 0 when the key is absent.
     */
    public int needLogin = 0;
    public String name = "";
    public String iconUrl = "";
    public String contentUrl = "";
    
    public FloatWindowMenu() {
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads these five values in this same order; reordering one side
        // alone corrupts every later field.
        dest.writeString(statistic);
        dest.writeInt(needLogin);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(contentUrl);
    }
    
    public FloatWindowMenu(Parcel in) {
        statistic = in.readString();
        needLogin = in.readInt();
        name = in.readString();
        iconUrl = in.readString();
        contentUrl = in.readString();
    }

    /**
     * Null input gives null, which parseList uses to skip entries.
     */
    public static FloatWindowMenu parse(JSONObject json) {
        FloatWindowMenu ret = null;
        if(json != null) {
            ret = new FloatWindowMenu();
            ret.statistic = json.optString(PROPERTY_STATISTIC);
            ret.needLogin = json.optInt(PROPERTY_NEED_LOGIN);
            ret.name = json.optString(PROPERTY_NAME);
            ret.iconUrl = json.optString(PROPERTY_ICON_URL);
            ret.contentUrl = json.optString(PROPERTY_CONTENT_URL);
        }
        return ret;
    }
    
    public static ArrayList<FloatWindowMenu> parseList(JSONArray jArray) {
        ArrayList<FloatWindowMenu> retList = new ArrayList<FloatWindowMenu>();
        if(jArray != null) {
            // Array entries that are not JSON objects become null through optJSONObject and are
            // skipped, so [{"name":"a"}, 5] gives one item and the list can be shorter than the
            // array.
            for(int i = 0; i < jArray.length(); i++) {
                FloatWindowMenu item = parse(jArray.optJSONObject(i));
                if(item != null) {
                    retList.add(item);
                }
            }
        }
        return retList;
    }
}
