/*
 * Turns server JSON for a guild's games into GuildGameInfo lists and carries each game through a
 * Parcel. The parse overloads walk a JSON object whose values are arrays. parseToList walks each
 * array, and parseToGame fills one game, accepting either of two key names for the icon and for
 * the category id. parseToSettleGame reads a differently keyed object. Hashing and equality depend
 * only on gameId, so entries with the same id match in collections.
 */
package cn.brivovia.guild.biz.management.settlegame.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.GuildGameInfoCreator;

/**
 * 入驻游戏
 *
 */
public class GuildGameInfo extends CategoryListItem implements Parcelable {

    public GuildGameInfo(Parcel in, GuildGameInfoCreator creator) {
        this(in);
    }

    @Override
    public int hashCode() {
        // The hash is that of gameId's decimal text; for example, gameId 1024 hashes the string
        // "1024".
        return String.valueOf(gameId).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Compares hash values only. o must be non-null, since its hashCode is called directly.
        return this.hashCode() == o.hashCode();
    }

    public static ArrayList<GuildGameInfo> parse(JSONObject object, List<String> categoryOrder) {
        if (object == null)
            return null;
        // Pairs each key from object.keys() with the next categoryOrder entry and stops when
        // either runs out. With three keys and two order entries, only the first two keys' arrays
        // are read. categoryOrder must not be null.
        Iterator<String> itKey = object.keys();
        Iterator<String> itOrderKey = categoryOrder.iterator();
        ArrayList<GuildGameInfo> infoList = new ArrayList<GuildGameInfo>();

        while (itKey.hasNext() && itOrderKey.hasNext()) {
            // A key whose value is not an array gives null here; parseToList then returns null and
            // nothing is added.
            JSONArray array = object.optJSONArray(itKey.next());
            String categoryId = itOrderKey.next();
            ArrayList<GuildGameInfo> list = parseToList(array, categoryId);
            if (list != null) {
                infoList.addAll(list);
            }
        }
        return infoList;
    }

    public static ArrayList<GuildGameInfo> parseToList(JSONArray array, String categoryId) {
        // Null or empty arrays give null rather than an empty list.
        int size = array == null ? 0 : array.length();
        if (size == 0)
            return null;
        ArrayList<GuildGameInfo> infoList = new ArrayList<GuildGameInfo>();
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            GuildGameInfo info = parseToGame(object, categoryId);
            // parseToGame always returns an instance, so a non-object element still adds a game
            // with gameId 0, state 0 and null strings.
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    public static GuildGameInfo parseToGame(JSONObject object, String categoryId) {
        GuildGameInfo info = new GuildGameInfo();
        if (object != null) {
            // gameId is read with optInt and then stored in the long field.
            info.gameId = object.optInt("gameId");
            // iconUrl wins when present. Otherwise logoUrl is read, which gives an empty string if
            // neither key exists.
            if (object.has("iconUrl")) {
                info.logoUrl = object.optString("iconUrl");
            } else {
                info.logoUrl = object.optString("logoUrl");
            }
            info.name = object.optString("name");
            info.state = object.optInt("state");
            // The category id is taken from "categoryTypeId" when present, else from
            // "categroyTypeId", and stored as text. A value of 7 becomes "7"; a missing or
            // non-numeric value becomes "0".
            if (object.has("categoryTypeId")) {
                info.categoryTypeId = String.valueOf(object.optInt("categoryTypeId", 0));
            } else {
                info.categoryTypeId = String.valueOf(object.optInt("categroyTypeId", 0));
            }
        }
        return info;
    }

    /**
     * Same walk as the two-argument parse but with no category order, so every key's array is
     * read.
     */
    public static ArrayList<GuildGameInfo> parse(JSONObject object) {
        if (object == null)
            return null;
        Iterator<String> itKey = object.keys();
        ArrayList<GuildGameInfo> infoList = new ArrayList<GuildGameInfo>();

        while (itKey.hasNext()) {
            JSONArray array = object.optJSONArray(itKey.next());
            ArrayList<GuildGameInfo> list = parseToList(array);
            if (list != null) {
                infoList.addAll(list);
            }
        }
        return infoList;
    }

    public static ArrayList<GuildGameInfo> parseToList(JSONArray array) {
        int size = array == null ? 0 : array.length();
        if (size == 0)
            return null;
        ArrayList<GuildGameInfo> infoList = new ArrayList<GuildGameInfo>();
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            GuildGameInfo info = parseToGame(object);
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    /**
     * Uses the same key mapping and fallbacks as parseToGame(JSONObject, String).
     */
    public static GuildGameInfo parseToGame(JSONObject object) {
        GuildGameInfo info = new GuildGameInfo();
        if (object != null) {
            info.gameId = object.optInt("gameId");
            if (object.has("iconUrl")) {
                info.logoUrl = object.optString("iconUrl");
            } else {
                info.logoUrl = object.optString("logoUrl");
            }
            info.name = object.optString("name");
            info.state = object.optInt("state");
            if (object.has("categoryTypeId")) {
                info.categoryTypeId = String.valueOf(object.optInt("categoryTypeId", 0));
            } else {
                info.categoryTypeId = String.valueOf(object.optInt("categroyTypeId", 0));
            }
        }
        return info;
    }

    /**
     * Reads the name from "gameName", the logo only from "logoUrl", and the category id only from
     * "categroyTypeId", with 0 becoming "0". A null object yields an empty instance.
     */
    public static GuildGameInfo parseToSettleGame(JSONObject object) {
        GuildGameInfo guildGameInfo = new GuildGameInfo();
        if (object != null) {
            guildGameInfo.gameId = object.optInt("gameId");
            guildGameInfo.logoUrl = object.optString("logoUrl");
            guildGameInfo.name = object.optString("gameName");
            guildGameInfo.state = object.optInt("state", 0);
            guildGameInfo.categoryTypeId = new String(String.valueOf(object.optInt("categroyTypeId", 0)));
        }
        return guildGameInfo;
    }

    public GuildGameInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same field order as CategoryListItem; the private constructor below must match
        // it.
        dest.writeLong(this.gameId);
        dest.writeString(this.logoUrl);
        dest.writeString(this.name);
        dest.writeInt(this.state);
        dest.writeString(this.categoryTypeId);
    }

    private GuildGameInfo(Parcel in) {
        this.gameId = in.readLong();
        this.logoUrl = in.readString();
        this.name = in.readString();
        this.state = in.readInt();
        this.categoryTypeId = in.readString();
    }

    public static final Parcelable.Creator<GuildGameInfo> CREATOR = new GuildGameInfoCreator();
}
