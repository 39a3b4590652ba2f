/*
 * Describes a floating window setup for one game: identifying fields, three icon addresses, an
 * expiry string and a list of menu entries. parse builds it from a JSON object and keeps the whole
 * object as text in gameConfigData. The Parcelable methods move the same fields between processes
 * in a fixed order, with the menu list last.
 */
package app.velritia.cn.model.parcel.floatwindow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.FloatWindowInfoCreator;

public class FloatWindowInfo implements Parcelable {
    
    public static final String PROPERTY_GAME_ID = "gameId";
    public static final String PROPERTY_PKG_NAME = "pkgName";
    public static final String PROPERTY_SHOW_ICON_URL = "showIconUrl";
    public static final String PROPERTY_HIDE_ICON_URL = "hideIconUrl";
    public static final String PROPERTY_MINI_ICON_URL = "minimumIconUrl";
    public static final String PROPERTY_EXPIRED_TIME = "expiredTime";
    public static final String PROPERTY_CONFIG_LIST = "items";
    
    public static final Parcelable.Creator<FloatWindowInfo> CREATOR = new FloatWindowInfoCreator();
    
    /**
     * These defaults hold only for objects not built by parse; parse sets a missing gameId to 0
     * and missing strings to "".
     */
    public int gameId = -1;
    public String pkgName = "";
    public String showIconUrl = "";
    public String hideIconUrl = "";
    public String minimumIconUrl = "";
    public String expiredTime = "";
    /**
     * Raw JSON text of the whole object, items array included, so the menu data exists both here
     * and in configList.
     */
    public String gameConfigData = "";
    
    public ArrayList<FloatWindowMenu> configList = new ArrayList<FloatWindowMenu>();
    
    public FloatWindowInfo() {
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(pkgName);
        dest.writeString(showIconUrl);
        dest.writeString(hideIconUrl);
        dest.writeString(minimumIconUrl);
        dest.writeString(expiredTime);
        dest.writeString(gameConfigData);
        
        // The typed list goes last; the parcel constructor reads it after the seven scalar fields,
        // into the list created by the field initializer.
        dest.writeTypedList(configList);
    }
    
    public FloatWindowInfo(Parcel in) {
        gameId = in.readInt();
        pkgName = in.readString();
        showIconUrl = in.readString();
        hideIconUrl = in.readString();
        minimumIconUrl = in.readString();
        expiredTime = in.readString();
        gameConfigData = in.readString();
        
        in.readTypedList(configList, FloatWindowMenu.CREATOR);
    }

    public static FloatWindowInfo parse(JSONObject json) {
        FloatWindowInfo ret = null;
        if(json != null) {
            ret = new FloatWindowInfo();
            ret.gameId = json.optInt(PROPERTY_GAME_ID);
            ret.pkgName = json.optString(PROPERTY_PKG_NAME);
            ret.showIconUrl = json.optString(PROPERTY_SHOW_ICON_URL);
            ret.hideIconUrl = json.optString(PROPERTY_HIDE_ICON_URL);
            ret.minimumIconUrl = json.optString(PROPERTY_MINI_ICON_URL);
            ret.expiredTime = json.optString(PROPERTY_EXPIRED_TIME);
            // toString gives compact JSON text of the object as parsed.
            ret.gameConfigData = json.toString();
            // A missing items value, or one that is not an array, yields an empty list, never
            // null.
            ret.configList = FloatWindowMenu.parseList(json.optJSONArray(PROPERTY_CONFIG_LIST));
        }
        return ret;
    }
}
